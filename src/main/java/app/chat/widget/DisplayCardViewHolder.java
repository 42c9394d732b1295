package app.chat.widget;

import android.view.View;

import app.chat.actions.ClientActionRegistry;
import callbacks.ChatActionListener;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;
import app.chat.text.MessageTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a display card message as a list of element cards. It also records the highest number of
 * displayable actions on any one element.
 */
public final class DisplayCardViewHolder extends ChatMessageViewHolder {
    public CardElementAdapter elementAdapter;
    public ChatActionListener chatListener;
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
                // getActions() must return an ArrayList or null; any other List type fails this
                // cast.
                ArrayList<Message.Meta.DisplayCard.Action> arrayList = (ArrayList) elements.get(i).getActions();
                if (arrayList != null) {
                    int i2 = 0;
                    for (int i3 = 0; i3 < arrayList.size(); i3++) {
                        Message.Meta.DisplayCard.Action action = arrayList.get(i3);
                        // This counts by the same rule CardElementAdapter uses to drop actions:
                        // non-client actions always count, and client actions count only if
                        // supported. Keep the two rules in step.
                        if (!"client_action".equalsIgnoreCase(LiveChatUtil.getString(action.getType())) || ClientActionRegistry.registeredNames.contains(action.getClientActionName())) {
                            i2++;
                        }
                    }
                    // maxActionCount only rises within one message.
                    if (this.maxActionCount < i2) {
                        this.maxActionCount = i2;
                    }
                }
            }
            getCardList().setVisibility(View.VISIBLE);
            CardElementAdapter cardElementAdapter = new CardElementAdapter(this, elements, message);
            this.elementAdapter = cardElementAdapter;
            getCardList().setAdapter(cardElementAdapter);
            this.elementAdapter.notifyDataSetChanged();
            return;
        }
        // A null or empty element list hides the card list.
        getCardList().setVisibility(View.GONE);
    }
}
