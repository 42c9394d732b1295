/*
 * Row tests for file attachments and audio messages from the "files" sample. Each test opens a
 * chat holding chosen sample ids in order and fetches rows by position. It then checks what each
 * holder shows and drives taps and looper time to follow downloads, rebinds and playback.
 */
package app.chat.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.chat.download.DownloadTracker;
import app.chat.image.MessageImageUtil;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class FilesAndAudioTest extends ChatRows {
    /**
     * The first tap starts a tracked download and removes the click listener so repeated taps
     * start nothing. Once the tracker drops the id, the open button shows, the saved file matches
     * the bytes the server served and the stored size is 2048. The next tap then opens a content
     * URI from the downloads provider.
     */
    @Test
    public void aFileDownloadsOnceThenOpens() throws Exception {
        open("files", 2, "f1");
        FileAttachmentViewHolder row = row(0);
        assertEquals(View.VISIBLE, row.downloadButtonLayout.getVisibility());
        assertEquals(View.GONE, row.openButtonLayout.getVisibility());
        row.dividerView.performClick();
        assertTrue(DownloadTracker.getInstance().activeDownloads.contains("f1"));
        assertFalse("a second tap starts nothing", row.dividerView.hasOnClickListeners());
        waitUntil(() -> !DownloadTracker.getInstance().activeDownloads.contains("f1"));
        assertEquals(View.VISIBLE, row.openButtonLayout.getVisibility());
        File file = new File(row.currentMessage.getExtras().getLocalFilePath());
        assertArrayEquals(server.served().get("files/report.tar.gz"), Files.readAllBytes(file.toPath()));
        assertEquals(2048, fragment.repository.dataSource().load("f1").getExtras().getLocalFileSize());
        row.dividerView.performClick();
        assertTrue(opened().startsWith("content://app.chat.widget.files/downloads/"));
    }

    /**
     * Rows follow the ids: f3 is uploading with an indeterminate indicator, f4 has failed and
     * shows a size of "100 B", and f2 has no extension and shows "FILE". Rebinding the f2 holder
     * with the failed message must drop its click listener, since all state comes from the message
     * being bound.
     */
    @Test
    public void uploadingAndFailedFilesShowTheirStateNameSizeAndExtension() throws Exception {
        open("files", 2, "f3", "f4", "f2");
        FileAttachmentViewHolder uploading = row(0);
        assertEquals(View.VISIBLE, uploading.progressIndicator.getVisibility());
        assertTrue(uploading.progressIndicator.isIndeterminate());
        assertEquals("png", uploading.fileExtensionText.getText().toString());
        assertEquals(0xFFFFFFFF, uploading.fileNameText.getCurrentTextColor());
        FileAttachmentViewHolder failed = row(1);
        assertEquals(View.GONE, failed.progressIndicator.getVisibility());
        assertEquals(View.GONE, failed.cancelButton.getVisibility());
        assertEquals("100 B", failed.fileSizeText.getText().toString());
        assertEquals(0xFF212121, failed.fileNameText.getCurrentTextColor());
        FileAttachmentViewHolder noExtension = row(2);
        assertEquals("FILE", noExtension.fileExtensionText.getText().toString());
        noExtension.bind(fragment.getChat(), failed.currentMessage);
        assertFalse(noExtension.dividerView.hasOnClickListeners());
    }

    /**
     * A comment shows as secondary text with the comment layout hidden. Binding the plain row's
     * holder to the commented message must hide the comment layout and cancel button again, so
     * nothing carries over from the earlier message.
     */
    @Test
    public void commentAndReplyFollowTheMessageOnEveryRebind() throws Exception {
        open("files", 2, "f2", "f1");
        FileAttachmentViewHolder commented = row(0);
        assertEquals(View.GONE, commented.commentLayout.getVisibility());
        assertEquals("see this", commented.secondaryText.getText().toString());
        assertEquals("own message: no reply", View.GONE, commented.getReplyLayout().getVisibility());
        FileAttachmentViewHolder plain = row(1);
        assertEquals(View.VISIBLE, plain.commentLayout.getVisibility());
        assertEquals(View.VISIBLE, plain.cancelButton.getVisibility());
        plain.bind(fragment.getChat(), commented.currentMessage);
        assertEquals(View.GONE, plain.commentLayout.getVisibility());
        assertEquals(View.GONE, plain.cancelButton.getVisibility());
    }

    /**
     * Registers a 5000 ms media entry for the resolved mp3 so the shadow player can prepare it.
     * After 1.5 s of playback, progress reaches at least 1000 and the text reads 0:01. Finishing
     * the activity freezes the progress and resets the static playingPosition to -1. The loading
     * and download rows are checked last.
     */
    @Test
    public void audioPlaysWithItsProgressUntilTheActivityIsGone() throws Exception {
        open("files", 2, "au1", "l1", "dl1");
        AudioMessageViewHolder audio = row(0);
        assertEquals("0:05", audio.durationText.getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MessageImageUtil.resolve("files/hello.mp3")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        audio.thumbnailView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(audio.progressBar.getProgress() >= 1000);
        assertEquals("0:01", audio.durationText.getText().toString());
        assertEquals(0, AudioMessageViewHolder.playingPosition);
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        // TouchListener is built with a position; the one for 0 must consume a touch on the seek
        // bar, and the one for 1 must let the list handle its own.
        assertTrue("the seek bar consumes touches", new TouchListener(0).onTouch(audio.progressBar, touch));
        assertFalse(new TouchListener(1).onTouch(fragment.chatViewHolder.messageList, touch));
        controller.get().finish();
        int progress = audio.progressBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(progress, audio.progressBar.getProgress());
        assertEquals(-1, AudioMessageViewHolder.playingPosition);
        assertTrue(row(1) instanceof LoadingViewHolder);
        assertEquals("Download the transcript", ((DownloadViewHolder) row(2)).label.getText().toString());
    }
}
