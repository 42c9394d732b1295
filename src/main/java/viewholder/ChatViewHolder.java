/*
 * Looks up the chat screen's list and input views once and wires a MessageAdapter for the fragment
 * into the list. It then keeps the adapter's messages list and its change notifications in step.
 */
package viewholder;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.List;

import app.chat.ChatFragment;
import app.chat.MessageAdapter;
import app.chat.widget.TouchListener;
import app.chat.widget.R;

/**
 * The chat screen's views, and the message list's adapter.
 */
public final class ChatViewHolder {
    public final RecyclerView messageList;
    public final View inputContainer;
    public final EditText msgEditText;
    public final View sendButton;
    public final MessageAdapter adapter;
    public Dialog progressDialog;

    /**
     * The view must contain all four ids; if message_list is missing, setAdapter throws on the
     * null list.
     */
    public ChatViewHolder(View view, ChatFragment fragment) {
        messageList = view.findViewById(R.id.message_list);
        inputContainer = view.findViewById(R.id.input_container);
        msgEditText = view.findViewById(R.id.msg_edit_text);
        sendButton = view.findViewById(R.id.send_button);
        adapter = new MessageAdapter(fragment);
        messageList.setAdapter(adapter);
        messageList.setOnTouchListener(new TouchListener(1));
    }

    /**
     * Replaces the whole list and tells the adapter that everything changed, so every visible row
     * is rebound.
     */
    public void showMessages(List<Message> messages) {
        adapter.messages.clear();
        adapter.messages.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    public void addLocalMessage(Message message) {
        adapter.messages.add(message);
        // Only the appended row is announced: with 5 messages before the add, position 5 is
        // inserted.
        adapter.notifyItemInserted(adapter.messages.size() - 1);
    }

    public int messageCount() {
        return adapter.messages.size();
    }

    public void scrollTo(int index) {
        // Out-of-range indexes, e.g. -1 or messageCount(), are ignored instead of being passed to
        // the list.
        if (index >= 0 && index < adapter.messages.size()) {
            messageList.scrollToPosition(index);
        }
    }
}
