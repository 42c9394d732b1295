package viewholder;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.widget.R;

/**
 * The chat screen's views.
 */
public final class ChatViewHolder {
    public final RecyclerView messageList;
    public final View inputContainer;
    public final EditText msgEditText;
    public final View sendButton;
    public Dialog progressDialog;

    public ChatViewHolder(View view) {
        messageList = view.findViewById(R.id.message_list);
        inputContainer = view.findViewById(R.id.input_container);
        msgEditText = view.findViewById(R.id.msg_edit_text);
        sendButton = view.findViewById(R.id.send_button);
    }
}
