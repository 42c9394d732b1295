/*
 * Feeds the chat's messages into a RecyclerView. getItemViewType turns each message's type into
 * its enum ordinal. onCreateViewHolder turns the ordinal back into a type, inflates that type's
 * row, finds its child views by id and wires the fragment in as the row's listeners.
 * onBindViewHolder lets the specialised holders bind themselves and fills plain rows itself. The
 * message list is filled from outside and the adapter only reads it.
 */
package app.chat;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import app.chat.widget.ArticleCardViewHolder;
import app.chat.widget.AudioMessageViewHolder;
import app.chat.widget.DownloadViewHolder;
import app.chat.widget.DropdownInput;
import app.chat.widget.WidgetInput;
import app.chat.widget.FileAttachmentViewHolder;
import app.chat.widget.LoadingViewHolder;
import app.chat.widget.TouchListener;
import app.chat.widget.CardMessageViewHolder;
import app.chat.widget.ChatMessageViewHolder;
import app.chat.widget.DisplayCardViewHolder;
import app.chat.widget.InputCardViewHolder;
import app.chat.widget.R;
import app.chat.widget.RichCardViewHolder;

/**
 * The chat's message list: one view holder per message type, its views found in the type's row
 * layout. A text row's links are tappable, and a tap on it reaches the chat.
 */
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read for the count, the type and binding. The adapter does not watch this list, so whoever
     * changes it must notify the adapter.
     */
    public final List<Message> messages = new ArrayList<>();
    private final ChatFragment fragment;

    public MessageAdapter(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null type is treated as Text, which has no case below and so gets the plain message
        // row. Example: an Audio message returns Audio.ordinal(), which onCreateViewHolder maps
        // back through values().
        Message.Type type = messages.get(position).getType();
        return type == null ? Message.Type.Text.ordinal() : type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ChatMessageViewHolder holder;
        // Reverses getItemViewType's ordinal. Any type without a case, Text included, falls
        // through to the default plain row.
        switch (Message.Type.values()[viewType]) {
            case Article: {
                View view = inflater.inflate(R.layout.row_article, parent, false);
                ArticleCardViewHolder card = new ArticleCardViewHolder(view);
                card.cardTitle = view.findViewById(R.id.card_title);
                card.cardDescription = view.findViewById(R.id.card_description);
                card.articlesContainer = view.findViewById(R.id.articles_container);
                card.articlesLabel = view.findViewById(R.id.articles_label);
                card.articlesList = view.findViewById(R.id.articles_list);
                // Each nested list gets its own layout manager, since one LinearLayoutManager
                // cannot serve two RecyclerViews.
                card.articlesLayoutManager = new LinearLayoutManager(parent.getContext());
                card.cardImage = view.findViewById(R.id.card_image);
                card.cardContainer = view.findViewById(R.id.card_container);
                card.actionsList = view.findViewById(R.id.actions_list);
                card.actionsLayoutManager = new LinearLayoutManager(parent.getContext());
                card.timeText = view.findViewById(R.id.message_time);
                // The fragment receives the card's actions.
                card.actionListener = fragment;
                holder = card;
                break;
            }
            case Card: {
                View view = inflater.inflate(R.layout.row_card, parent, false);
                CardMessageViewHolder card = new CardMessageViewHolder(view);
                card.cardImage = view.findViewById(R.id.card_image);
                card.actionContainer = view.findViewById(R.id.action_container);
                card.actionLabel = view.findViewById(R.id.action_label);
                // Chained, so the fragment fills both roles on the card.
                card.actionBar = card.avatarView = fragment;
                holder = card;
                break;
            }
            case InputCard: {
                // Reuses the plain card layout and adds the input hint view.
                View view = inflater.inflate(R.layout.row_card, parent, false);
                InputCardViewHolder card = new InputCardViewHolder(view);
                card.cardImage = view.findViewById(R.id.card_image);
                card.actionContainer = view.findViewById(R.id.action_container);
                card.actionLabel = view.findViewById(R.id.action_label);
                card.inputHint = view.findViewById(R.id.input_hint);
                card.metaAvatar = card.avatar = fragment;
                holder = card;
                break;
            }
            case RichCard: {
                // The layout's root must be a ConstraintLayout, or the cast throws. The root is
                // passed twice, and the fragment fills both listener roles.
                ConstraintLayout view = (ConstraintLayout) inflater.inflate(R.layout.row_rich_card, parent, false);
                holder = new RichCardViewHolder(view, view, fragment, fragment);
                break;
            }
            case DisplayCard: {
                DisplayCardViewHolder card = new DisplayCardViewHolder(inflater.inflate(R.layout.row_display_card, parent, false));
                // The display card's items scroll sideways.
                card.getCardList().setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
                card.chatListener = fragment;
                holder = card;
                break;
            }
            case WidgetInputDropdown: {
                DropdownInput dropdown = new DropdownInput(inflater.inflate(R.layout.row_dropdown, parent, false));
                dropdown.responseHandler = fragment;
                holder = dropdown;
                break;
            }
            // Single and multiple selection share one layout and one holder, and the fragment
            // handles both the chat callbacks and the submitted answers.
            case WidgetSingleSelection:
            case WidgetMultipleSelection: {
                View view = inflater.inflate(R.layout.row_widget, parent, false);
                WidgetInput widget = new WidgetInput(view);
                widget.submitButton = view.findViewById(R.id.widget_submit);
                widget.chatListener = widget.responseHandler = fragment;
                holder = widget;
                break;
            }
            case File: {
                View view = inflater.inflate(R.layout.row_file, parent, false);
                // The fragment is passed in through the constructor as well as through
                // inputHandler below.
                FileAttachmentViewHolder file = new FileAttachmentViewHolder(view, fragment);
                file.contentLayout = view.findViewById(R.id.content_layout);
                file.commentLayout = view.findViewById(R.id.comment_layout);
                file.dividerView = view.findViewById(R.id.divider_view);
                file.cancelButton = view.findViewById(R.id.cancel_button);
                file.statusIcon = view.findViewById(R.id.status_icon);
                file.fileNameText = view.findViewById(R.id.file_name);
                file.fileSizeText = view.findViewById(R.id.file_size);
                file.fileExtensionText = view.findViewById(R.id.file_extension);
                file.fileContainer = view.findViewById(R.id.file_container);
                file.fileIcon = view.findViewById(R.id.file_icon);
                file.downloadButtonLayout = view.findViewById(R.id.download_button_layout);
                file.openButtonLayout = view.findViewById(R.id.open_button_layout);
                file.primaryText = view.findViewById(R.id.primary_text);
                file.secondaryText = view.findViewById(R.id.secondary_text);
                file.progressIndicator = view.findViewById(R.id.progress_indicator);
                file.inputHandler = fragment;
                holder = file;
                break;
            }
            case Audio: {
                View view = inflater.inflate(R.layout.row_audio, parent, false);
                AudioMessageViewHolder audio = new AudioMessageViewHolder(view);
                audio.thumbnailView = view.findViewById(R.id.thumbnail);
                audio.durationText = view.findViewById(R.id.duration_text);
                audio.progressBar = view.findViewById(R.id.progress_bar);
                // Set once when the row is created, so recycled rows keep it.
                audio.progressBar.setOnTouchListener(new TouchListener(0));
                holder = audio;
                break;
            }
            case Loading: {
                View view = inflater.inflate(R.layout.row_loading, parent, false);
                LoadingViewHolder loading = new LoadingViewHolder(view);
                loading.contentLayout = view.findViewById(R.id.content_layout);
                loading.timeText = view.findViewById(R.id.time_text);
                loading.overlay = view.findViewById(R.id.overlay);
                loading.progressBar = view.findViewById(R.id.progress);
                // Returns at once, so loading and download rows skip the widgetHandler wiring at
                // the end of the switch.
                return loading;
            }
            case Download: {
                View view = inflater.inflate(R.layout.row_download, parent, false);
                DownloadViewHolder download = new DownloadViewHolder(view);
                download.container = view.findViewById(R.id.container);
                download.label = view.findViewById(R.id.label);
                return download;
            }
            default:
                // An anonymous holder with no fields; onBindViewHolder finds its text and status
                // views by id on each bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.message_row, parent, false)) { };
        }
        // Every holder that breaks out of the switch gets the fragment as its widget handler here.
        holder.widgetHandler = fragment;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        // Holders that bind themselves are checked first. Each returns early, so only the plain
        // row falls through to the code below.
        if (holder instanceof ChatMessageViewHolder) {
            ((ChatMessageViewHolder) holder).bind(fragment.getChat(), message);
            return;
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).timeText.setText(message.getFormattedClientTime());
            return;
        } else if (holder instanceof DownloadViewHolder) {
            ((DownloadViewHolder) holder).label.setText(message.getContent());
            return;
        }
        TextView text = holder.itemView.findViewById(R.id.message_text);
        // Null content is shown as empty text.
        String content = message.getContent() == null ? "" : message.getContent();
        SpannableString spannable = new SpannableString(content);
        Matcher links = Patterns.WEB_URL.matcher(content);
        // Every web address the platform pattern finds gets a span over exactly its matched range.
        // A message with two addresses gets two spans, and the text between them stays plain.
        while (links.find()) {
            spannable.setSpan(new UrlClickSpan(links.group(), fragment), links.start(), links.end(), 0);
        }
        text.setText(spannable);
        // Without LinkMovementMethod, taps on the spans would not reach them.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        TextView status = holder.itemView.findViewById(R.id.message_status);
        // Shows the status enum's name, or nothing when the status is null.
        status.setText(message.getStatus() == null ? "" : message.getStatus().name());
        // The whole row forwards taps to the fragment, which only acts on failed messages.
        holder.itemView.setOnClickListener(view -> fragment.onMessageClick(message));
    }
}
