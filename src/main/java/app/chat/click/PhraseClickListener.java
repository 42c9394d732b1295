/*
 * The kind code fixed at construction decides both the action and how target is cast: a File for
 * kind 7, a String for kind 18, and a Message for any other kind.
 */
package app.chat.click;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.io.File;

import app.chat.widget.ChatMessageViewHolder;

/**
 * A tap in a message row. Kinds 11, 13 and 17 (a card's image) reach the chat's onImageClick with
 * the message; kind 18 sends the phrase text; kind 7 opens the local file.
 */
public final class PhraseClickListener implements View.OnClickListener {
    private final ChatMessageViewHolder holder;
    private final int kind;
    private final Object target;

    public PhraseClickListener(ChatMessageViewHolder holder, int kind, Object target) {
        this.holder = holder;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 7:
                File file = (File) target;
                // The MIME type comes from the name's extension; an unknown extension yields null,
                // which leaves the intent untyped.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                // The authority is the package name plus ".files"; getUriForFile throws unless a
                // FileProvider with that authority covers the file.
                Uri uri = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".files", file);
                // The viewer gets read access to the URI, and NEW_TASK lets the start work from a
                // context that is not an activity.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 18:
                // The phrase goes as both the shown text and the response value.
                holder.widgetHandler.sendWidgetResponse((String) target, Message.Type.Text, (String) target, null);
                break;
            default:
                holder.widgetHandler.onImageClick((Message) target);
                break;
        }
    }
}
