/*
 * Opens a client action's URL at most once per anchor view. Each click first scans the shared
 * action history for an entry stored under the anchor view's id with the same name, type, URL and
 * size, and returns if one is found. Otherwise, when the name is registered, it records a new
 * entry and opens the URL. Unregistered names do nothing.
 */
package app.chat.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

import app.chat.actions.ClientActionEntry;
import app.chat.actions.ClientActionRegistry;
import app.chat.history.ActionHistory;
import com.zoho.livechat.android.utils.LiveChatUtil;

public final class ClientActionClickListener implements View.OnClickListener {
    public final ElementActionAdapter holder;
    public final String fileName;
    public final String fileType;
    public final String fileUrl;
    public final String fileSize;

    public ClientActionClickListener(ElementActionAdapter holder, String name, String type, String url, String size) {
        this.holder = holder;
        this.fileName = name;
        fileType = type;
        fileUrl = url;
        fileSize = size;
    }

    @Override
    public void onClick(View view) {
        // The history is a shared list of single-entry tables, each keyed by a view id.
        ArrayList list = ActionHistory.entries;
        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                Hashtable item = (Hashtable) list.get(index);
                if (item != null) {
                    // Stop if the same action is already recorded for this view
                    ClientActionEntry entry = (ClientActionEntry) item.get(this.holder.anchorView.getId());
                    // All four fields must match, so the same view with a different URL or size
                    // runs again.
                    if (entry != null && entry.name.equals(this.fileName) && entry.type.equals(this.fileType) && entry.url.equals(this.fileUrl) &&  entry.size.equals(this.fileSize)) {
                        return;
                    }
                }
            }
        }
        ArrayList arraylist = ClientActionRegistry.registeredNames;
        // A registered action runs once: it is recorded for this view, then its address opens.
        if (arraylist.contains(this.fileName)) {
            Hashtable<Integer, ClientActionEntry> item = new Hashtable<>();
            // Keying by view id means any views that share an id also share this history.
            item.put(this.holder.anchorView.getId(), new ClientActionEntry(this.fileName, this.fileType, this.fileUrl, this.fileSize));
            ActionHistory.entries.add(item);
            LiveChatUtil.handleUri(view.getContext(), this.fileUrl);
        }
    }

}
