/*
 * bind resets both selection lists, shows the text and the card image, and builds one inflated
 * answer per option, each with an OptionSelectClickListener given this holder. The submit button
 * is shown only for multiple selection and sends what the two lists hold through responseHandler.
 */
package app.chat.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import java.util.ArrayList;
import java.util.Hashtable;

import app.chat.ChatInputHandler;
import app.chat.api.GsonHolder;
import app.chat.text.MessageTextUtil;
import callbacks.ChatActionListener;
import continuation.ContinuationCallbacks;

/**
 * A single- or multiple-selection widget: one tappable answer per option of the input card
 * ({"text", "id"} objects), its image, and for multiple selection a submit button.
 */
public final class WidgetInput extends ChatMessageViewHolder {
    public Message.Type widgetType;
    public ChatInputHandler responseHandler;
    public ChatActionListener chatListener;
    public final ArrayList<String> selectedTexts = new ArrayList<>();
    /**
     * Chosen answers as tables with a "text" entry; when any exist, their JSON is the value sent.
     */
    public final ArrayList<Hashtable> selectedOptions = new ArrayList<>();
    /**
     * Must be assigned before bind, which uses it without a null check.
     */
    public View submitButton;

    public WidgetInput(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SalesIQChat chat, Message message) {
        super.bind(chat, message);
        widgetType = message.getType();
        // Cleared on every bind, so a recycled row never submits another message's choices.
        selectedTexts.clear();
        selectedOptions.clear();
        MessageTextUtil.setMessageText(getContentText(), message.getContent(), message, isIncoming());
        Message.Meta.InputCard card = message.getMeta().getInputCard();
        ImageView image = itemView.findViewById(R.id.card_image);
        image.setVisibility(card.getImage() == null ? View.GONE : View.VISIBLE);
        if (card.getImage() != null) ContinuationCallbacks.loadImage(image, card.getImage());
        image.setOnClickListener(new ListMessageClickListener(this, message));
        LinearLayout answers = itemView.findViewById(R.id.widget_options);
        // Old answers are removed first; otherwise a recycled row would add to the previous
        // message's options.
        answers.removeAllViews();
        for (JsonElement element : card.getOptions()) {
            JsonObject option = element.getAsJsonObject();
            CardView answer = (CardView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.widget_option, answers, false);
            TextView label = answer.findViewById(R.id.option_label);
            // Each option needs a "text" string; "id" is optional and passes as null when absent.
            String text = option.get("text").getAsString();
            label.setText(text);
            answer.setOnClickListener(new OptionSelectClickListener(this, text, option.has("id") ? option.get("id").getAsString() : null,
                    answer.findViewById(R.id.option_container), label, card.getMax(), answer, card.getMin()));
            answers.addView(answer);
        }
        boolean multiple = widgetType == Message.Type.WidgetMultipleSelection;
        submitButton.setVisibility(multiple ? View.VISIBLE : View.GONE);
        // Starts dimmed when the card requires a choice.
        submitButton.setAlpha(card.getMin() > 0 ? 0.38f : 1f);
        submitButton.setOnClickListener(view -> {
            // The shown text joins both lists, but the value is the JSON of selectedTexts only
            // when no option tables were chosen.
            boolean byText = selectedOptions.isEmpty();
            ArrayList<String> texts = new ArrayList<>(selectedTexts);
            for (Hashtable option : selectedOptions) texts.add((String) option.get("text"));
            // At least max(min, 1) answers are needed; e.g. min 0 still needs one, and min 3 with
            // two chosen sends nothing.
            if (texts.size() >= Math.max(card.getMin(), 1)) {
                // For example, the shown text "Red, Blue", with the JSON array of the list chosen
                // above as the value.
                responseHandler.sendWidgetResponse(TextUtils.join(", ", texts), widgetType, GsonHolder.gson.toJson(byText ? selectedTexts : selectedOptions), null);
            }
        });
    }
}
