/*
 * Each action becomes one row: the list_item root is cast to TextView for the label and gets a
 * CardActionClickListener, and subclasses can replace that listener after calling
 * super.onBindViewHolder.
 */
package app.chat.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.List;

/**
 * A card's action buttons; a tap opens the action's link.
 */
public class ActionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ChatMessageViewHolder holder;
    public final List<Message.Meta.DisplayCard.Action> actions;
    public final Message message;

    public ActionsAdapter(ChatMessageViewHolder holder, List<Message.Meta.DisplayCard.Action> actions, Message message) {
        this.holder = holder;
        this.actions = actions;
        this.message = message;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return actions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract; it adds nothing but
        // the item view.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder row, int position) {
        Message.Meta.DisplayCard.Action action = actions.get(position);
        ((TextView) row.itemView).setText(action.getLabel());
        // A new listener on every bind, so a recycled row never keeps the action of its previous
        // position.
        row.itemView.setOnClickListener(new CardActionClickListener(action));
    }
}
