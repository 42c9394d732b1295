/*
 * Binds a display-card message. It always sets the message text, then returns early when there is
 * no display card, leaving the card list as it was. When the card has elements, it computes
 * maxActionCount and attaches a new CardElementAdapter over the same element list; when the
 * element list is null or empty, it hides the card list.
 */
package app.chat.widget;

import android.view.View;

import app.chat.actions.ClientActionRegistry;
import callbacks.ChatActionListener;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;
import app.chat.text.MessageTextUtil;

import java.util.List;

public final class DisplayCardViewHolder extends ChatMessageViewHolder {
    /**
     * Replaced by a new adapter on every bind that has elements.
     */
    public CardElementAdapter elementAdapter;
    public ChatActionListener chatListener;
    /**
     * The largest count of displayable actions over all elements of the last bound card. It is
     * reset to 0 on each bind that gets past the display-card check.
     */
    public int maxActionCount;

    public DisplayCardViewHolder(View view) {
        super(view);
    }

    @Override
    public final void bind(SalesIQChat salesIQChat, Message message) {
        super.bind(salesIQChat, message);
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isIncoming());
        if (message.getMeta() == null || message.getMeta().getDisplayCard() == null) {
            return;
        }
        List<Message.Meta.DisplayCard.Element> elements = message.getMeta().getDisplayCard().getElements();
        this.maxActionCount = 0;
        if (elements != null && elements.size() > 0) {
            // Track the largest number of displayable actions among the elements
            for (int i = 0; i < elements.size(); i++) {
                List<Message.Meta.DisplayCard.Action> actions = elements.get(i).getActions();
                if (actions != null) {
                    int count = 0;
                    for (int j = 0; j < actions.size(); j++) {
                        Message.Meta.DisplayCard.Action action = actions.get(j);
                        // Uses the same rule as CardElementAdapter's pruning: an action counts
                        // unless it is a client action whose name is not registered. Example: [url
                        // action, unregistered client action, registered client action] counts 2.
                        if (!"client_action".equalsIgnoreCase(LiveChatUtil.getString(action.getType())) || ClientActionRegistry.registeredNames.contains(action.getClientActionName())) {
                            count++;
                        }
                    }
                    // maxActionCount only rises within one message.
                    if (this.maxActionCount < count) {
                        this.maxActionCount = count;
                    }
                }
            }
            getCardList().setVisibility(View.VISIBLE);
            this.elementAdapter = new CardElementAdapter(this, elements, message);
            getCardList().setAdapter(this.elementAdapter);
            this.elementAdapter.notifyDataSetChanged();
            return;
        }
        // Reached when the element list is null or empty.
        getCardList().setVisibility(View.GONE);
    }
}
