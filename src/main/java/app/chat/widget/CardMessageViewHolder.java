/*
 * Binds a card message with an optional image and an action row that, when tapped, opens a card
 * detail fragment over the activity content. bind keeps the message in cardMessage so that onClick
 * can later serialize its meta to JSON for the fragment, so bind must run before any click. The
 * action row is shown only for the chat's last message while the chat status is 2, 5 or 6.
 */
package app.chat.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.chat.ChatInputHandler;
import app.chat.api.GsonHolder;
import app.chat.callback.ClickListener;
import app.chat.click.PhraseClickListener;
import app.chat.fragment.CardDetailFragment;
import app.chat.image.MessageImageUtil;
import app.chat.text.MessageTextUtil;
import continuation.ContinuationCallbacks;

public final class CardMessageViewHolder extends ChatMessageViewHolder implements View.OnClickListener {
    public ChatInputHandler actionBar;
    public LinearLayout actionContainer;
    public TextView actionLabel;
    public ImageView cardImage;
    public Message cardMessage;
    public ChatInputHandler avatarView;

    public CardMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(SalesIQChat chat, Message message) {
        super.bind(chat, message);
        // Kept for onClick, which runs later and has no other way to reach the bound message.
        this.cardMessage = message;
        // The final flag is true for every message except the chat's last one.
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isOwnMessage(), !message.isLastMessage());
        if (message.getMeta() != null && message.getMeta().getDisplayCard() != null && MessageImageUtil.getDisplayImage(message) != null) {
            cardImage.setVisibility(View.VISIBLE);
            ContinuationCallbacks.loadImage(cardImage, message.getMeta().getDisplayCard().getImage(), 10f);
        }
        else {
            cardImage.setVisibility(View.GONE);
        }
        cardImage.setOnClickListener(new PhraseClickListener(this, 17, message));
        // This branch reads the input card label without null checks, so the last message in these
        // states must carry meta with an input card.
        if (message.isLastMessage() && chat != null && (chat.getStatus() == 2 || chat.getStatus() == 6 || chat.getStatus() == 5)) {
           actionContainer.setVisibility(View.VISIBLE);
           String label = message.getMeta().getInputCard().getLabel();
           if (label == null) {
               // A null label falls back to the default string resource.
               actionLabel.setText(R.string.chat_card_action);
           }
           else {
               actionLabel.setText(label);
           }
           if (chat.getStatus() == 4 || chat.getStatus() == 3) {
               actionContainer.setVisibility(View.GONE);
           }
           else {
               actionContainer.setOnClickListener(this);
           }
        }
        else {
            actionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only clicks on the action row whose message has meta open the fragment; any other click
        // is ignored.
        if (id == this.actionContainer.getId() && this.cardMessage.getMeta() != null) {
            // The row's context is cast directly, so the row must be inflated with an
            // AppCompatActivity as its context.
            AppCompatActivity activity = (AppCompatActivity) actionContainer.getContext();
            FragmentManager manager = activity.getSupportFragmentManager();
            CardDetailFragment fragment = new CardDetailFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the whole meta as a JSON string under the "data" key and has
            // to parse it back.
            bundle.putString("data", GsonHolder.gson.toJson(this.cardMessage.getMeta()));
            fragment.setArguments(bundle);
            FragmentTransaction transaction = manager.beginTransaction();
            // The fragment is added over the window's content view and pushed on the back stack
            // under its class name, so Back removes it.
            transaction.add(android.R.id.content,fragment, CardDetailFragment.class.getName());
            transaction.addToBackStack(CardDetailFragment.class.getName());
            transaction.commit();
            // commit only schedules the transaction, so the listener is set on the fragment before
            // the transaction runs on the main thread; 3 is passed unchanged.
            fragment.dismissListener = new ClickListener(3, this);
        }
    }
}
