package app.chat.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.List;

import com.zoho.livechat.android.utils.LiveChatUtil;

import inflation.ViewInflater;

/**
 * The actions of one carousel card; anchorView is the list they are shown in. A client action
 * runs through ClientActionClickListener, any other opens its link.
 */
public final class ElementActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DisplayCardViewHolder owner;
    public final String elementId;
    public final List<Message.Meta.DisplayCard.Action> actions;
    public final Message message;
    public RecyclerView anchorView;

    public ElementActionAdapter(DisplayCardViewHolder owner, String elementId, List<Message.Meta.DisplayCard.Action> actions, Message message) {
        this.owner = owner;
        this.elementId = elementId;
        this.actions = actions;
        this.message = message;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        anchorView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(ViewInflater.inflate(parent, R.layout.list_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder row, int position) {
        Message.Meta.DisplayCard.Action action = actions.get(position);
        ((TextView) row.itemView).setText(action.getLabel());
        if ("client_action".equalsIgnoreCase(action.getType())) {
            row.itemView.setOnClickListener(new ClientActionClickListener(this, action.getClientActionName(), action.getType(), LiveChatUtil.getString(action.getLink()), String.valueOf(actions.size())));
        } else {
            row.itemView.setOnClickListener(new CardActionClickListener(action));
        }
    }
}
