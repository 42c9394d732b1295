/*
 * currentMessage, set by bind, drives isOwnMessage and through it isIncoming and the row's side,
 * so until the first bind every row counts as incoming. Views are looked up by id on each call
 * rather than cached. getPrimaryText and getSecondaryText return null here, and
 * applyCommentVisibility checks for that.
 */
package app.chat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.chat.ChatInputHandler;
import callbacks.ChatActionListener;
import metrics.DimensionUtil;
import styling.ChatColorUtil;

/**
 * A row of the message list. bind keeps the message, places the row on the sender's side and
 * shows the time; the subclasses bind the rest. Views the subclasses share are found by id.
 */
public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * The part that is mirrored for own messages; when it is null, the whole item view is
     * mirrored.
     */
    public View parentLayout;
    /**
     * Carries widget responses and image taps from the row's click listeners.
     */
    public ChatInputHandler widgetHandler;
    public ChatActionListener actionListener;
    public Message currentMessage;

    public ChatMessageViewHolder(View itemView) {
        super(itemView);
    }

    public ChatMessageViewHolder(View itemView, ChatActionListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;
    }

    public void bind(SalesIQChat chat, Message message) {
        currentMessage = message;
        View bubble = parentLayout != null ? parentLayout : itemView;
        // A right-to-left direction mirrors start-aligned children to the other edge, which is how
        // own messages change sides with the same layout.
        bubble.setLayoutDirection(isOwnMessage() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Rows whose layout lacks message_time show no time.
        TextView time = itemView.findViewById(R.id.message_time);
        if (time != null) {
            time.setText(message.getFormattedClientTime());
        }
        applyCommentVisibility(message);
    }

    /** The comment a file message carries, in its secondary text. */
    public void applyCommentVisibility(Message message) {
        // The base getSecondaryText is null, so this does nothing unless a subclass supplies the
        // view.
        if (getSecondaryText() != null) {
            getSecondaryText().setText(message.getComment());
        }
    }

    /** The row's status line: the message's status. */
    public void bindMessageStatus(Message message) {
        TextView status = itemView.findViewById(R.id.message_status);
        if (status != null) {
            // A null status shows empty text; otherwise the text is the enum constant's name.
            status.setText(message.getStatus() == null ? "" : message.getStatus().name());
        }
    }

    /** Shows the thumbnail view, if any. */
    public void bindThumbnail(Message message, boolean force, ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLoaded() {
        return currentMessage != null;
    }

    /** A reply can be made to a message that reached the server. */
    public void updateReplyState(Message message) {
        // The layout must contain reply_layout; a disabled view gets no clicks, so only a Sent
        // message's tap reaches the DeferredAction.
        getReplyLayout().setEnabled(message.getStatus() == Message.Status.Sent);
        // Posted to the view's queue, so it runs after the current click has finished dispatching.
        getReplyLayout().setOnClickListener(view -> view.post(new DeferredAction(view, this, true)));
    }

    public View getReplyLayout() {
        return itemView.findViewById(R.id.reply_layout);
    }

    public View getFooterView() {
        return itemView.findViewById(R.id.message_footer);
    }

    public int getCommentTopMargin() {
        return DimensionUtil.dpToPx(8);
    }

    public Drawable getDefaultBackground() {
        // A grey rounded fill with the shared 12 dp corner radius.
        return ChatColorUtil.createRoundedDrawable(0xFFECEFF1, getCornerRadius(), 0, 0);
    }

    public MobilistenTextView getPrimaryText() {
        return null;
    }

    public MobilistenTextView getSecondaryText() {
        return null;
    }

    /** The visitor's own messages carry no operator. */
    public boolean isOwnMessage() {
        // A message with an operator came from the other side; a null current message counts as
        // not own.
        return currentMessage != null && currentMessage.getOperator() == null;
    }

    public boolean isIncoming() {
        return !isOwnMessage();
    }

    public TextView getContentText() {
        return itemView.findViewById(R.id.message_text);
    }

    public RecyclerView getCardList() {
        return itemView.findViewById(R.id.card_list);
    }

    public Context getViewContext() {
        return itemView.getContext();
    }

    /** Shows the hint below an input card: its placeholder when asked, otherwise nothing. */
    public void bindHintText(Message message, boolean placeholder, TextView textView) {
        textView.setVisibility(placeholder ? View.VISIBLE : View.GONE);
        // The hint text is set only when the hint is shown; a hidden view keeps whatever it held.
        if (placeholder) {
            textView.setText(R.string.chat_input_card_hint);
        }
    }

    /** The space a card leaves beside it: 48 dp. */
    public int getCardMargin() {
        return DimensionUtil.dpToPx(48);
    }

    /** Rows carry no avatar. */
    public static boolean isAvatarShown() {
        return false;
    }

    public static int getLeftSpacing() {
        return DimensionUtil.dpToPx(16);
    }

    public static int getScreenWidth() {
        // The system display metrics give the whole screen width, not the window's or the row's.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getCornerRadius() {
        return DimensionUtil.dpToPx(12);
    }
}
