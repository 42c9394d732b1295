/*
 * Pushes audio playback progress into an audio message row, updating the progress bar, the
 * duration text and the playing or paused drawable. It does this only while the activity is live
 * and the holder is still bound to an adapter position.
 */
package app.chat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

public final class ProgressUpdater {
    public final AudioMessageViewHolder holder;
    public final Message message;

    public ProgressUpdater(AudioMessageViewHolder holder, Message message) {
        this.holder = holder;
        this.message = message;
    }

    public final void updateProgress(int progress, boolean isPlaying) {
        ImageView thumbnail = this.holder.thumbnailView;
        TextView duration = this.holder.durationText;
        View itemView = this.holder.itemView;
        // The item's context is cast to ChatActivity, so the row must be inflated with that
        // activity as its context.
        ChatActivity activity = (ChatActivity) itemView.getContext();
        if (activity != null && LiveChatUtil.isActivityLive(activity) && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The bar receives the raw progress value, including -1.
            holder.progressBar.setProgress(progress);
            Message currentMessage = message;
            // -1 means there is no position, so the text falls back to the media duration from the
            // message extras. Any other value is turned into a string and formatted by the
            // holder's static formatter.
            if (progress != -1) {
                duration.setText(AudioMessageViewHolder.formatProgressText(progress + ""));
            } else {
                duration.setText(currentMessage.getExtras().getMediaDurationText());
            }
            // The active drawable is used while playing and the inactive one otherwise; both are
            // chosen by whether the message is own and whether it has a comment.
            if (isPlaying) {
                thumbnail.setImageDrawable(holder.getActiveImageDrawable(holder.isOwnMessage(),currentMessage.getHasComment()));
            } else {
                thumbnail.setImageDrawable(holder.getInactiveImageDrawable(holder.isOwnMessage(),currentMessage.getHasComment()));
            }
        }
    }

}
