/*
 * RichCardViewHolder.bind sets this on the card image. Each tap is forwarded to the holder's chat
 * listener, which must be a ChatInputHandler, as an image click for the message bound at that
 * time.
 */
package app.chat.widget;

import android.view.View;

import app.chat.ChatInputHandler;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

public final class MessageClickListener implements View.OnClickListener {
    public final RichCardViewHolder owner;
    public final Message message;

    public MessageClickListener(RichCardViewHolder owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ((ChatInputHandler) this.owner.chatListener).onImageClick(this.message);
    }
}
