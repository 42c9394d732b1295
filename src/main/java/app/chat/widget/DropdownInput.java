/*
 * bind copies the card's limits and preselection into fields and resets selectedValues. Each
 * button tap builds a new dialog with a new OptionAdapter and with submit and clear listeners that
 * read this holder. Selection changes come back through onSelectionChanged.
 */
package app.chat.widget;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatInputHandler;
import app.chat.text.MessageTextUtil;

/**
 * A dropdown widget: its button opens a dialog listing the options of the input card's JSON
 * ({"label", "value"} objects), with Clear and Submit.
 */
public final class DropdownInput extends ChatMessageViewHolder implements SelectionListener {
    /**
     * Kept across dialog openings; bind resets it to just the preselected value, or to empty.
     */
    public final ArrayList<Message.RespondedMessage.Value> selectedValues = new ArrayList<>();
    public int minSelection;
    public int maxSelection;
    public boolean multiSelect;
    public Message.RespondedMessage.Value preselectedValue;
    public OptionAdapter optionAdapter;
    public ChatInputHandler responseHandler;
    /**
     * Null until the first dialog opens; afterwards it points at the last dialog's button.
     */
    private View submitButton;

    public DropdownInput(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SalesIQChat chat, Message message) {
        super.bind(chat, message);
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isIncoming());
        // The message must carry meta with an input card.
        Message.Meta.InputCard card = message.getMeta().getInputCard();
        minSelection = card.getMin();
        maxSelection = card.getMax();
        multiSelect = card.isMultiple();
        preselectedValue = card.getPreselected();
        selectedValues.clear();
        if (preselectedValue != null) selectedValues.add(preselectedValue);
        itemView.findViewById(R.id.dropdown_button).setOnClickListener(view -> {
            AppCompatDialog dialog = new AppCompatDialog(view.getContext());
            dialog.setContentView(R.layout.dropdown_dialog);
            RecyclerView options = dialog.findViewById(R.id.dropdown_options);
            options.setLayoutManager(new LinearLayoutManager(view.getContext()));
            optionAdapter = new OptionAdapter(this, card.getOptions(), this);
            options.setAdapter(optionAdapter);
            submitButton = dialog.findViewById(R.id.dropdown_submit);
            submitButton.setOnClickListener(new DropdownSubmitClickListener(this, dialog));
            dialog.findViewById(R.id.dropdown_clear).setOnClickListener(new ClearSelectionClickListener(this, dialog));
            // Called once before show, so Submit starts dimmed when nothing is preselected.
            onSelectionChanged(selectedValues, this);
            dialog.show();
        });
    }

    /** Submit is dimmed while nothing is chosen. */
    @Override
    public void onSelectionChanged(List<?> selected, SelectionListener listener) {
        // Alpha only dims the button; it stays clickable.
        if (submitButton != null) submitButton.setAlpha(selected.isEmpty() ? 0.38f : 1f);
    }

    public void showMinSelectionError(int min) {
        // Asks for at least one choice even when min is 0 or less; e.g. min 0 shows 1, and min 3
        // shows 3.
        Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.chat_dropdown_choose, Math.max(min, 1)), Toast.LENGTH_SHORT).show();
    }
}
