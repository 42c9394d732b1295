/*
 * Binds an input card message: its content text, an optional display image, and, for the chat's
 * last message while the chat status is 2, 5 or 6, an action row. Tapping that row opens the
 * detail fragment after 200 ms through DelayedCardOpener. bindPlaceHolder starts true and is
 * cleared when either the image or the action row is shown. It is then passed to bindHintText, so
 * the hint placeholder is bound only when neither appears.
 */
package app.chat.widget;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.chat.ChatInputHandler;
import app.chat.click.PhraseClickListener;
import app.chat.image.MessageImageUtil;
import app.chat.text.MessageTextUtil;
import continuation.ContinuationCallbacks;

public final class InputCardViewHolder extends ChatMessageViewHolder implements View.OnClickListener {
    public ChatInputHandler metaAvatar;
    public ChatInputHandler avatar;
    public ImageView cardImage;
    public TextView inputHint;
    public LinearLayout actionContainer;
    public TextView actionLabel;

    public InputCardViewHolder(View itemView)  {
        super(itemView);
    }

    @Override
    public final void bind(SalesIQChat chat, Message message) {
        super.bind(chat, message);
        boolean bindPlaceHolder = true;
        // The final flag is true for every message except the chat's last one.
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isOwnMessage(), !message.isLastMessage());
        if (message.getMeta() != null && message.getMeta().getDisplayCard() != null && MessageImageUtil.getDisplayImage(message) != null) {
            bindPlaceHolder = false;
            cardImage.setVisibility(View.VISIBLE);
            ContinuationCallbacks.loadImage(cardImage, message.getMeta().getDisplayCard().getImage(), 10f);
        }
        else {
            cardImage.setVisibility(View.GONE);
        }
        // The image click listener is attached even when the image is hidden; 13 is passed
        // unchanged.
        cardImage.setOnClickListener(new PhraseClickListener(this, 13, message));
        if (message.isLastMessage() && chat != null && (chat.getStatus() == 2 || chat.getStatus() == 6 || chat.getStatus() == 5)) {
            bindPlaceHolder = false;
            // This branch expects the message to carry meta with an input card, since the label is
            // read without null checks.
            String label = message.getMeta().getInputCard().getLabel();
            if (label == null) {
                // A null label falls back to the default input card action string.
                actionLabel.setText(R.string.chat_input_card_action);
            }
            else {
                actionLabel.setText(label);
            }
            actionContainer.setVisibility(View.VISIBLE);
            actionContainer.setOnClickListener(this);
        }
        else {
            actionContainer.setVisibility(View.GONE);
        }
        // Passes currentMessage, which the parent's bind has set to this message.
        bindHintText(currentMessage, bindPlaceHolder, inputHint);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.actionContainer.getId()) {
            // A Handler created here uses the looper of the thread handling the click. The opener
            // reads currentMessage only when it runs 200 ms later, so if the row is rebound in
            // between, the newly bound message's card opens.
            new Handler().postDelayed(new DelayedCardOpener(this), 200L);
        }
    }
}
