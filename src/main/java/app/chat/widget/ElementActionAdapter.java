/*
 * The base bind first sets the label and a link listener. This one then swaps in a
 * ClientActionClickListener when the type equals client_action in any case, passing this adapter
 * along.
 */
package app.chat.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.List;

/**
 * The actions of one carousel card; anchorView is the list they are shown in. A client action
 * runs through ClientActionClickListener, any other opens its link.
 */
public final class ElementActionAdapter extends ActionsAdapter {
    public final DisplayCardViewHolder owner;
    public final String elementId;
    public RecyclerView anchorView;

    public ElementActionAdapter(DisplayCardViewHolder owner, String elementId, List<Message.Meta.DisplayCard.Action> actions, Message message) {
        super(owner, actions, message);
        this.owner = owner;
        this.elementId = elementId;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Null until the adapter is attached to a list; after that, the last list it was attached
        // to.
        anchorView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder row, int position) {
        super.onBindViewHolder(row, position);
        Message.Meta.DisplayCard.Action action = actions.get(position);
        if ("client_action".equalsIgnoreCase(action.getType())) {
            // The link passes through LiveChatUtil.getString, and the number of actions in this
            // card goes as a string.
            row.itemView.setOnClickListener(new ClientActionClickListener(this, action.getClientActionName(), action.getType(), LiveChatUtil.getString(action.getLink()), String.valueOf(actions.size())));
        }
    }
}
