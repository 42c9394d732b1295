/*
 * The tap claims the message id in DownloadTracker, rebinds the row and fetches on a plain thread.
 * Whether the fetch succeeds or fails, the main looper then releases the claim and rebinds the row
 * if it still shows this message.
 */
package app.chat.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.nio.file.Files;

import app.chat.download.DownloadTracker;
import app.network.ApiRequest;
import data.MessagesRepository;

/**
 * Downloads a message's file through its request into the app's files, then records the local
 * path and size on the message and binds the row again. DownloadTracker holds the message while
 * it runs.
 */
public final class DownloadClickListener implements View.OnClickListener {
    private final FileAttachmentViewHolder holder;
    private final Message message;
    private final ApiRequest request;
    private final Message.Attachment attachment;
    private final SalesIQChat chat;

    public DownloadClickListener(FileAttachmentViewHolder holder, Message message, ApiRequest request, Message.Attachment attachment, SalesIQChat chat) {
        this.holder = holder;
        this.message = message;
        this.request = request;
        this.attachment = attachment;
        this.chat = chat;
    }

    @Override
    public void onClick(View view) {
        // A null request means there is nothing to fetch; a false add means this message is
        // already downloading.
        if (request == null || !DownloadTracker.getInstance().activeDownloads.add(message.getId())) {
            return;
        }
        holder.bind(chat, message);
        // Named by message id and file name under files/downloads, so equal names from different
        // messages never collide.
        File file = new File(new File(view.getContext().getFilesDir(), "downloads"), message.getId() + "-" + attachment.getFileName());
        MessagesRepository repository = new MessagesRepository(view.getContext());
        new Thread(() -> {
            try {
                byte[] bytes = request.execute();
                // Creates the folder on first use; the write replaces any earlier copy.
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
                message.setExtras(new Message.Extras(file.getPath(), bytes.length, null));
                repository.dataSource().update(message);
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
            // Runs after failures too, so the id is always released and a later tap can retry.
            new Handler(Looper.getMainLooper()).post(() -> {
                DownloadTracker.getInstance().activeDownloads.remove(message.getId());
                // An identity check: a recycled row that now shows another message is left alone.
                if (holder.currentMessage == message) {
                    holder.bind(chat, message);
                }
            });
        }).start();
    }
}
