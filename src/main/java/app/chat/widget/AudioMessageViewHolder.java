/*
 * One MediaPlayer is shared by all rows through static fields, and playingPosition names the row
 * that owns it. A tap on that row pauses or resumes the player; a tap on any other row releases it
 * and prepares a new one. tick then reschedules itself on the main looper until the player is
 * replaced or released, or the activity stops being live.
 */
package app.chat.widget;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import app.chat.image.MessageImageUtil;

/**
 * An audio message: a tap on its image plays the audio (its local copy, else its address) and
 * pauses it again; while it plays, the player hands its position to ProgressUpdater every 100 ms.
 */
public final class AudioMessageViewHolder extends ChatMessageViewHolder {
    /** The adapter position of the message playing, or -1. */
    public static int playingPosition = -1;
    private static MediaPlayer player;

    public ImageView thumbnailView;
    public TextView durationText;
    public SeekBar progressBar;

    public AudioMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SalesIQChat chat, Message message) {
        super.bind(chat, message);
        ProgressUpdater updater = new ProgressUpdater(this, message);
        // Each bind starts the row at -1 and not playing, whether or not the shared player is
        // running.
        updater.updateProgress(-1, false);
        thumbnailView.setOnClickListener(view -> toggle(updater));
    }

    private void toggle(ProgressUpdater updater) {
        // The owning row only flips between pause and play and reports the new state.
        if (player != null && playingPosition == getAdapterPosition()) {
            if (player.isPlaying()) player.pause(); else player.start();
            updater.updateProgress(player.getCurrentPosition(), player.isPlaying());
            return;
        }
        stop();
        Message.Extras extras = updater.message.getExtras();
        try {
            player = new MediaPlayer();
            // A downloaded copy wins over the remote address; for a relative path, resolve turns
            // that address into a full one.
            player.setDataSource(extras != null && extras.getLocalFilePath() != null ? extras.getLocalFilePath()
                    : MessageImageUtil.resolve(updater.message.getAttachment().getUrl()));
            // prepare is synchronous and blocks the main thread until the source is ready.
            player.prepare();
            progressBar.setMax(player.getDuration());
            player.setOnCompletionListener(done -> {
                stop();
                updater.updateProgress(-1, false);
            });
            player.start();
            // Recorded only after start; any failure above reaches the catch, whose stop leaves
            // the position at -1.
            playingPosition = getAdapterPosition();
            tick(player, updater);
        } catch (Exception e) {
            LiveChatUtil.log(e);
            stop();
        }
    }

    private static void tick(MediaPlayer playing, ProgressUpdater updater) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The chain ends once the player it was started for is no longer the current one.
            if (player != playing) return;
            if (!LiveChatUtil.isActivityLive((android.app.Activity) updater.holder.itemView.getContext())) {
                stop();
                return;
            }
            updater.updateProgress(playing.getCurrentPosition(), playing.isPlaying());
            // Reschedules itself, so the progress refreshes every 100 ms for as long as the same
            // player lives.
            tick(playing, updater);
        }, 100);
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingPosition = -1;
    }

    /** Milliseconds as m:ss. */
    public static String formatProgressText(String millis) {
        // Whole seconds by integer division; e.g. "125999" gives 125 s, shown as "2:05", and a
        // non-numeric string throws NumberFormatException.
        long seconds = Long.parseLong(millis) / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The pause image, while playing. */
    public Drawable getActiveImageDrawable(boolean own, boolean hasComment) {
        return LiveChatUtil.changeDrawableColor(getViewContext(), R.drawable.chat_audio_pause, own ? 0xFF1565C0 : 0xFF424242);
    }

    /** The play image. */
    public Drawable getInactiveImageDrawable(boolean own, boolean hasComment) {
        return LiveChatUtil.changeDrawableColor(getViewContext(), R.drawable.chat_audio_play, own ? 0xFF1565C0 : 0xFF424242);
    }
}
