package app.chat.click;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.chat.widget.ChatMessageViewHolder;

/**
 * A tap in a message row. Kinds 11, 13 and 17 (a card's image) reach the chat's onImageClick with
 * the message; kind 18 sends the phrase text.
 */
public final class PhraseClickListener implements View.OnClickListener {
    private final ChatMessageViewHolder holder;
    private final int kind;
    private final Object target;

    public PhraseClickListener(ChatMessageViewHolder holder, int kind, Object target) {
        this.holder = holder;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 18:
                holder.widgetHandler.sendWidgetResponse((String) target, Message.e_2.Text, (String) target, null);
                break;
            default:
                holder.widgetHandler.onImageClick((Message) target);
                break;
        }
    }
}
