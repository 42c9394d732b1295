package app.chat;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import app.chat.widget.R;

/**
 * The chat's message list: a row a message, its links tappable; a tap on a row reaches the chat.
 */
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Message> messages = new ArrayList<>();
    private final ChatFragment fragment;

    public MessageAdapter(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        TextView text = holder.itemView.findViewById(R.id.message_text);
        String content = message.getContent() == null ? "" : message.getContent();
        SpannableString spannable = new SpannableString(content);
        Matcher links = Patterns.WEB_URL.matcher(content);
        while (links.find()) {
            spannable.setSpan(new UrlClickSpan(links.group(), fragment), links.start(), links.end(), 0);
        }
        text.setText(spannable);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        TextView status = holder.itemView.findViewById(R.id.message_status);
        status.setText(message.getStatus() == null ? "" : message.getStatus().name());
        holder.itemView.setOnClickListener(view -> fragment.onMessageClick(message));
    }
}
