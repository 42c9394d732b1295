/*
 * Binds a rich-card message: content text, an optional full-width image and a wrapping row of
 * tappable suggested phrases. The constructor caches the card views and gives the content area a
 * rounded 12 dp background in the message color. bind switches both card layouts between
 * wrap-content without an image and match-parent with one. It also sets a MessageClickListener on
 * the image that reports taps to chatListener. Phrases are rebuilt from scratch on each bind that
 * qualifies, and each phrase click goes to a PhraseClickListener.
 */
package app.chat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat.ChatInputHandler;
import util.ViewBackgroundUtil;
import callbacks.ChatActionHandler;
import callbacks.ChatActionListener;
import app.chat.click.PhraseClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import continuation.ContinuationCallbacks;
import app.chat.text.MessageTextUtil;
import app.chat.image.MessageImageUtil;
import metrics.DimensionUtil;
import styling.ChatColorUtil;

import java.util.List;

public final class RichCardViewHolder extends ChatMessageViewHolder implements View.OnClickListener {
    /**
     * The same object the constructor also stores as widgetHandler.
     */
    public final ChatActionHandler actionHandler;
    /**
     * MessageClickListener reads this when the image is tapped.
     */
    public final ChatActionListener chatListener;
    public final ImageView image;
    public final ConstraintLayout cardLayout;
    public final ConstraintLayout contentLayout;
    public final FlexboxLayout phrasesLayout;

    public RichCardViewHolder(ConstraintLayout itemView, ConstraintLayout parentLayout, ChatInputHandler handler, ChatInputHandler chatListener) {
        super(itemView);
        this.parentLayout = parentLayout;
        this.widgetHandler = handler;
        this.actionHandler = handler;
        this.chatListener = chatListener;
        this.image = itemView.findViewById(R.id.card_image);
        this.cardLayout = itemView.findViewById(R.id.rich_card_layout);
        this.contentLayout = itemView.findViewById(R.id.rich_content_layout);
        // Applied once per holder here, not on each bind.
        ViewBackgroundUtil.applyRoundedBackground(this.contentLayout, null, DimensionUtil.dpToPx(12), ChatColorUtil.resolveColor(getViewContext(), R.attr.livechatcore_message_bgColor));
        this.phrasesLayout = itemView.findViewById(R.id.card_phrases_layout);
    }

    @Override
    public final void bind(SalesIQChat salesIQChat, Message message) {
        super.bind(salesIQChat, message);
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isIncoming());
        ViewGroup.LayoutParams layoutParams = this.cardLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = this.contentLayout.getLayoutParams();
        // The image shows only when the message has a display card and an image URL. Otherwise
        // both layouts wrap their content, so the card shrinks to the text.
        if (message.getMeta() == null || message.getMeta().getDisplayCard() == null || MessageImageUtil.getImageUrl(message) == null) {
            // -2 is WRAP_CONTENT; the -1 values below are MATCH_PARENT.
            layoutParams.width = -2;
            layoutParams2.width = -2;
            this.image.setVisibility(View.GONE);
        } else {
            this.image.setVisibility(View.VISIBLE);
            layoutParams.width = -1;
            layoutParams2.width = -1;
            ContinuationCallbacks.loadImage(this.image, MessageImageUtil.getImageUrl(message), 10.0f);
        }
        this.cardLayout.setLayoutParams(layoutParams);
        this.contentLayout.setLayoutParams(layoutParams2);
        // Set even when the image is hidden; a GONE view receives no taps.
        this.image.setOnClickListener(new MessageClickListener(this, message));
        // Hidden first so every early return below leaves a recycled holder with no phrases
        // showing.
        this.phrasesLayout.setVisibility(View.GONE);
        // Suggested phrases are only offered for chats in status 2, 5 or 6
        if (message.getMeta() == null || message.getMeta().getDisplayCard() == null || salesIQChat == null || salesIQChat.getStatus() != 2 && salesIQChat.getStatus() != 6 && salesIQChat.getStatus() != 5) {
            return;
        }
        // Old phrase views are removed only on this path; after an early return they stay attached
        // but hidden.
        this.phrasesLayout.removeAllViews();
        List<Message.Meta.DisplayCard.Phrase> phrases = message.getMeta().getDisplayCard().getPhrases();
        if (phrases == null || phrases.size() <= 0) {
            return;
        }
        this.phrasesLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < phrases.size(); i++) {
            Message.Meta.DisplayCard.Phrase phrase = phrases.get(i);
            // Null or empty phrase texts are skipped, so a list of only empty phrases leaves a
            // visible but empty row.
            if (phrase.getText() != null && !phrase.getText().isEmpty()) {
                String phraseText = phrase.getText();
                // Inflated with a null parent, so addView below gives the view FlexboxLayout's
                // default layout params.
                View layout = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.card_phrase_layout, null);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
                LinearLayout phraseContainer = layout.findViewById(R.id.phrases_container);
                // The phrase container wraps its content in both directions.
                phraseContainer.setLayoutParams(layoutParams3);
                // Pill shape with a 20 dp corner radius and a 1.5 dp stroke in the theme's phrase
                // stroke color.
                phraseContainer.setBackground(ChatColorUtil.createRoundedDrawable(ChatColorUtil.resolveColor(phraseContainer.getContext(), R.attr.livechatcore_issuebot_chatcard_phrase_container_bgColor), DimensionUtil.dpToPx(20.0f), DimensionUtil.dpToPx(1.5f), ChatColorUtil.resolveColor(phraseContainer.getContext(), R.attr.livechatcore_issuebot_chatcard_phrase_container_strokeColor)));
                RelativeLayout phraseContentLayout = layout.findViewById(R.id.phrases_content_layout);
                TextView phraseTextView = layout.findViewById(R.id.phrases_text);
                phraseTextView.setTypeface(DimensionUtil.fonts().bodyTypeface);
                phraseTextView.setText(phraseText);
                phraseContentLayout.setOnClickListener(new PhraseClickListener(this, 18, phraseText));
                this.phrasesLayout.addView(layout);
            }
        }
    }

    /**
     * Does nothing; taps are handled by the listeners that bind sets.
     */
    @Override
    public final void onClick(View view) {
    }
}
