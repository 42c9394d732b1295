/*
 * Binds a file attachment message. It shows the file name, formatted size and extension, lays out
 * the comment area, and applies own or other colors. It then picks the status area from the send
 * status, any local copy and any running download. A sent message shows an open button when a
 * complete local copy exists, and otherwise a download button wired to a prepared download
 * request. Unsent messages show either a failed or an uploading state. bindThumbnail reapplies
 * that failed or uploading state after the parent's thumbnail step, and showUploadingState serves
 * both paths.
 */
package app.chat.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;

import app.chat.ChatInputHandler;
import app.chat.api.GsonHolder;
import app.chat.click.PhraseClickListener;
import app.chat.download.DownloadTracker;
import callbacks.ChatActionListener;
import util.ViewBackgroundUtil;
import styling.ChatColorUtil;
import app.network.ApiRequest;

public final class FileAttachmentViewHolder extends ChatMessageViewHolder {
    public ChatInputHandler inputHandler;
    public ConstraintLayout contentLayout;
    public ConstraintLayout commentLayout;
    public View dividerView;
    public AppCompatImageView cancelButton;
    public ImageView statusIcon;
    public TextView fileNameText;
    public TextView fileSizeText;
    public TextView fileExtensionText;
    public View fileContainer;
    public ImageView fileIcon;
    public RelativeLayout downloadButtonLayout;
    public MobilistenTextView primaryText;
    public MobilistenTextView secondaryText;
    public CircularProgressIndicator progressIndicator;
    public RelativeLayout openButtonLayout;
    /**
     * The chat last passed to bind; it is null if bind was given null.
     */
    public SalesIQChat chat;

    /**
     * Switches the row to uploading: progress icon, visible progress indicator and hidden open
     * button.
     */
    public final void showUploadingState() {
        statusIcon.setImageResource(R.drawable.chat_file_progress);
        progressIndicator.setVisibility(View.VISIBLE);
        openButtonLayout.setVisibility(View.GONE);
        // The check only avoids calling setIndeterminate again when the indicator is already
        // indeterminate.
        if (!progressIndicator.isIndeterminate()) {
            progressIndicator.setIndeterminate(true);
        }
    }
    public FileAttachmentViewHolder(View itemView, ChatActionListener actionListener) {
        super(itemView, actionListener);
    }



     @Override
    public final void applyCommentVisibility(Message message) {
        // After the parent's handling, commentLayout is hidden when the message has a comment and
        // shown otherwise, the same rule bind applies.
        super.applyCommentVisibility(message);
        if (message.getHasComment()) {
            commentLayout.setVisibility(View.GONE);
        }
    else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public final void bind(final SalesIQChat chat, final Message message) {
        super.bind(chat,message);
        this.chat = chat;
        Message.Attachment attachment = message.getAttachment();
        // Status is bound before the attachment check, so it is set even when there is no
        // attachment.
        bindMessageStatus(message);
        // With no attachment, none of the file views are updated, so a recycled row keeps the
        // previous file's values.
        if (attachment != null) {
            fileNameText.setText(attachment.getFileName());
            // formatFileSize turns the byte count into a localized, human-readable size instead of
            // raw bytes.
            fileSizeText.setText(Formatter.formatFileSize(fileSizeText.getContext(), attachment.getSize()));
            Context context = fileExtensionText.getContext();
            String fileName = attachment.getFileName();
            // Text after the last dot, unless the name has no dot or starts with it
            String extension;
            try {
                // For example, "report.pdf" gives "pdf", ".bashrc" (dot at index 0) and "README"
                // give null, and "archive." gives an empty string. Both null and empty show the
                // no-extension text.
                if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
                    extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                } else {
                    extension = null;
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
                extension = null;
            }
            fileExtensionText.setText(TextUtils.isEmpty(extension) ? context.getString(R.string.chat_file_no_extension) : extension);
            // These layout params are changed in place and set back on commentLayout further down
            // so the new top margin takes effect.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) commentLayout.getLayoutParams();
            if (message.getHasComment()) {
                commentLayout.setVisibility(View.GONE);
                // With a comment, the comment layout is hidden but the parent's comment top margin
                // is still applied.
                params.topMargin = getCommentTopMargin();
                if (isOwnMessage()) {
                    // On own messages the content text uses the theme's primary text color; on
                    // others it uses the comment color and the reply state is bound.
                    getContentText().setTextColor(ChatColorUtil.getColor(getViewContext(),android.R.attr.textColorPrimary));
                }
                else {
                    getContentText().setTextColor(ChatColorUtil.getColor(getViewContext(),R.attr.livechatcore_comment_text_other));
                    getReplyLayout().setVisibility(View.VISIBLE);
                    updateReplyState(message);
                }
                // In the comment case the cancel button is hidden, the footer shows, and the reply
                // layout appears only on other people's messages.
                cancelButton.setVisibility(View.GONE);
                getFooterView().setVisibility(View.VISIBLE);
                if(isOwnMessage()){
                    getReplyLayout().setVisibility(View.GONE);
                }
                else{
                    getReplyLayout().setVisibility(View.VISIBLE);
                    updateReplyState(message);
                }
                // The divider takes the parent's default background only when the message is not a
                // reply, otherwise null; the divider color attribute is passed as the last
                // argument.
                ViewBackgroundUtil.applyBackground(dividerView,message.getReplyTo() == null ? getDefaultBackground() : null,null,ChatColorUtil.getColor(contentLayout.getContext(),R.attr.livechatcore_divider_bg));
            }
            else {
                commentLayout.setVisibility(View.VISIBLE);
                if (isOwnMessage()) {
                    // Without a comment, both the comment layout and the divider take the own or
                    // other comment background color.
                    commentLayout.setBackgroundColor(ChatColorUtil.getColor(commentLayout.getContext(), R.attr.livechatcore_comment_bg_own));
                    dividerView.setBackgroundColor(ChatColorUtil.getColor(dividerView.getContext(), R.attr.livechatcore_comment_bg_own));
                } else {
                    commentLayout.setBackgroundColor(ChatColorUtil.getColor(commentLayout.getContext(), R.attr.livechatcore_comment_bg_other));
                    dividerView.setBackgroundColor(ChatColorUtil.getColor(dividerView.getContext(), R.attr.livechatcore_comment_bg_other));
                }
                // The margin is reset to 0 so that a margin from an earlier commented bind does
                // not carry over on a recycled row.
                params.topMargin = 0;
                getReplyLayout().setVisibility(View.GONE);
                getFooterView().setVisibility(View.GONE);
                if (isOwnMessage()) {
                    cancelButton.setVisibility(View.GONE);
                }
                else {
                    // On other people's messages the cancel button is shown and the thumbnail is
                    // bound into it with force set to false.
                    cancelButton.setVisibility(View.VISIBLE);
                    bindThumbnail(message,false,cancelButton);
                }

            }
            commentLayout.setLayoutParams(params);
            // Each themed view reads its color from the own or other variant of its attribute; the
            // file icon is set to a recolored drawable.
            if (isOwnMessage()) {
                primaryText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_primary_text_own));
                statusIcon.setColorFilter(ChatColorUtil.getColor(statusIcon.getContext(), R.attr.livechatcore_file_icon_own));
                fileNameText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_name_own));
                fileSizeText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_size_own));
                fileContainer.setBackground(new ColorDrawable(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_container_own)));
                fileExtensionText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_ext_own));
                openButtonLayout.setBackground(new ColorDrawable(ChatColorUtil.getColor(openButtonLayout.getContext(), R.attr.livechatcore_file_button_bg_own)));
                downloadButtonLayout.setBackground(new ColorDrawable(ChatColorUtil.getColor(downloadButtonLayout.getContext(), R.attr.livechatcore_file_button_bg_own)));
                progressIndicator.setIndicatorColor(ChatColorUtil.getColor(progressIndicator.getContext(), R.attr.livechatcore_file_icon_own));
                fileIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(getViewContext(), R.drawable.chat_file_icon, ChatColorUtil.getColor(fileIcon.getContext(), R.attr.livechatcore_file_icon_own)));
            }
            else {
                primaryText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_primary_text_other));
                statusIcon.setColorFilter(ChatColorUtil.getColor(statusIcon.getContext(), R.attr.livechatcore_file_icon_other));
                fileNameText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_name_other));
                fileSizeText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_size_other));
                fileContainer.setBackground(new ColorDrawable(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_container_other)));
                fileExtensionText.setTextColor(ChatColorUtil.getColor(fileNameText.getContext(), R.attr.livechatcore_file_ext_other));
                openButtonLayout.setBackground(new ColorDrawable(ChatColorUtil.getColor(openButtonLayout.getContext(), R.attr.livechatcore_file_button_bg_other)));
                downloadButtonLayout.setBackground(new ColorDrawable(ChatColorUtil.getColor(downloadButtonLayout.getContext(), R.attr.livechatcore_file_button_bg_other)));
                progressIndicator.setIndicatorColor(ChatColorUtil.getColor(getViewContext(), R.attr.livechatcore_file_icon_other));
                fileIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(getViewContext(), R.drawable.chat_file_icon, ChatColorUtil.getColor(getViewContext(), R.attr.livechatcore_file_icon_other)));
            }

            final File file;
            // Only sent messages can be opened or downloaded; every other status takes the failed
            // or uploading branch below.
            if (message.getStatus() == Message.Status.Sent) {

                if (message.getExtras() != null && message.getExtras().getLocalFilePath() != null) {
                    file = new File(message.getExtras().getLocalFilePath());
                }
                else {
                    file = null;
                }

                // Check if the file exists in the specified path
                if (file != null && file.exists() && message.getExtras().getLocalFileSize() >= attachment.getSize()) {
                    downloadButtonLayout.setVisibility(View.GONE);
                    openButtonLayout.setVisibility(View.VISIBLE);
                    // Tapping the divider opens the local file through the phrase listener, with 7
                    // passed unchanged.
                    dividerView.setOnClickListener(new PhraseClickListener(this, 7, file));
                }     else {
                    ApiRequest req = null;
                    try {
                        // The request path is filled with the screen name and the chat's visitor
                        // id, so chat must be non-null here. If creating the request throws, req
                        // stays null and is still handed to the download listener.
                        req = GsonHolder.createRequest("visitor/v2/%1$s/conversations/%2$s/download", LiveChatUtil.getScreenName(), chat.getVisitorid());
                        if (req != null) {
                            req.addParam("url", attachment.getUrl());
                            req.addParam("file_size", String.valueOf(attachment.getSize()));
                            req.addParam("file_name", String.valueOf(attachment.getFileName()));
                        }
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                    downloadButtonLayout.setVisibility(View.VISIBLE);
                    openButtonLayout.setVisibility(View.GONE);
                    // The tracker holds the ids of messages being downloaded. While this message's
                    // id is in it, the row shows progress and its click is removed, so this row
                    // cannot start a second download.
                    boolean isDownloading = DownloadTracker.getInstance().activeDownloads.contains(message.getId());
                    if (isDownloading) {
                        statusIcon.setImageResource(R.drawable.chat_file_progress);
                        progressIndicator.setVisibility(View.VISIBLE);
                        if (!progressIndicator.isIndeterminate()) {
                            progressIndicator.setIndeterminate(true);
                        }
                        dividerView.setOnClickListener(null);            } else {
                        statusIcon.setImageResource(R.drawable.chat_file_download);
                        progressIndicator.setVisibility(View.GONE);
                        // Otherwise the download icon shows and a click starts the download with
                        // the prepared request, the attachment and the chat.
                        dividerView.setOnClickListener(new DownloadClickListener(this, message, req, attachment, chat));
                    }
                }
            }
            else {
                // For unsent messages the download button stays visible but has no click action.
                downloadButtonLayout.setVisibility(View.VISIBLE);
                openButtonLayout.setVisibility(View.GONE);
                dividerView.setOnClickListener(null);
                // A failed message hides the cancel button and progress and shows the failed icon;
                // any other unsent status is shown as uploading.
                if (Message.Status.isFailed(message.getStatus())) {
                    cancelButton.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.chat_file_failed);
                    progressIndicator.setVisibility(View.GONE);
                }
                else {
                    showUploadingState();
                }
            }
        }
    }

    @Override
    public final void bindThumbnail(Message message, boolean force, ImageView imageView) {
        // Acts only once the parent reports the row is loaded. The imageView argument is replaced:
        // the cancel button is used when the current message has no comment, and null otherwise.
        if (isLoaded()) {
            super.bindThumbnail(message, force, currentMessage.getComment() == null ? cancelButton : null);
            // The failed or uploading state is applied after the parent call; other statuses are
            // left as the parent set them.
            if (Message.Status.isFailed(message.getStatus())) {
                cancelButton.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.chat_file_failed);
                progressIndicator.setVisibility(View.GONE);
            }
            else if (message.getStatus() == Message.Status.Uploading) {
                showUploadingState();
            }
        }
    }

    @Override
    public final MobilistenTextView getPrimaryText() {
        return primaryText;
    }

    @Override
    public final MobilistenTextView getSecondaryText() {
        return secondaryText;
    }
}
