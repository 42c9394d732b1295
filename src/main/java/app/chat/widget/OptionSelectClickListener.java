/*
 * Handles taps on an inline option card of a WidgetInput. For single-selection widgets a tap
 * immediately sends the option's text, as both text and value, together with its id. For other
 * widget types the tap toggles the option. Options without an id are kept as plain texts in
 * selectedTexts; options with an id are kept as id/text tables in selectedOptions. Each toggle
 * switches the container and label between the normal and selected theme colors, enforces
 * maxCount, and dims the submit button while fewer than minCount options are chosen.
 */
package app.chat.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;
import styling.ChatColorUtil;

import java.util.Hashtable;

public final class OptionSelectClickListener implements View.OnClickListener {
    public final WidgetInput owner;
    /**
     * Upper limit on selections; 0 means unlimited.
     */
    public final int maxCount;
    public final String text;
    public final String id;
    public final LinearLayout container;
    public final TextView label;
    public final CardView card;

    /**
     * Number of selections needed before the submit button is drawn at full opacity.
     */
    public final int minCount;

    public OptionSelectClickListener(WidgetInput owner, String text, String id, LinearLayout container, TextView label, int maxCount, CardView card, int minCount) {
        this.owner = owner;
        this.text = text;
        this.id = id;
        this.container = container;
        this.label = label;
        this.maxCount = maxCount;
        this.card = card;
        this.minCount = minCount;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.widgetType == Message.Type.WidgetSingleSelection) {
            // Without a response handler the tap does nothing.
            if (this.owner.responseHandler != null) {
                this.owner.responseHandler.sendWidgetResponse(this.text, Message.Type.WidgetSingleSelection, this.text, this.id);
                return;
            }
            return;
        }
        int index = 0;
        // Options without an id are tracked by their text only
        if (this.id == null) {
            // Texts are matched exactly here through contains, unlike the case-insensitive match
            // used for options with an id.
            if (this.owner.selectedTexts.contains(this.text)) {
                this.owner.selectedTexts.remove(this.text);
                this.container.setBackgroundColor(ChatColorUtil.resolveColor(this.container.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_answer_bgColor));
                this.label.setTextColor(ChatColorUtil.resolveColor(this.label.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_answer_label_textColor));
            } else if (this.maxCount == 0 || this.owner.selectedTexts.size() != this.maxCount) {
                this.owner.selectedTexts.add(this.text);
                this.container.setBackgroundColor(ChatColorUtil.resolveColor(this.container.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_selected_answer_bgColor));
                this.label.setTextColor(ChatColorUtil.resolveColor(this.label.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_selected_answer_label_textColor));
            } else {
                Toast.makeText(this.card.getContext(), R.string.livechat_vocform_form_validation_selection_at_max_error, Toast.LENGTH_SHORT).show();
            }
            // Example: with minCount 2 and one text selected, the submit button's alpha becomes
            // 0.38.
            if (this.owner.selectedTexts.size() < this.minCount) {
                this.owner.submitButton.setAlpha(0.38f);
                return;
            } else {
                this.owner.submitButton.setAlpha(1.0f);
                return;
            }
        }
        // A linear search removes the first entry whose text equals this option's text, ignoring
        // case. If the loop runs off the end, the option is added instead, subject to maxCount.
        while (true) {
            if (index >= this.owner.selectedOptions.size()) {
                if (this.maxCount == 0 || this.owner.selectedOptions.size() != this.maxCount) {
                    // Hashtable rejects null values; id is non-null on this path, and text must be
                    // non-null as well.
                    Hashtable hashtable = new Hashtable();
                    hashtable.put("id", this.id);
                    hashtable.put("text", this.text);
                    this.owner.selectedOptions.add(hashtable);
                    this.container.setBackgroundColor(ChatColorUtil.resolveColor(this.container.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_selected_answer_bgColor));
                    this.label.setTextColor(ChatColorUtil.resolveColor(this.label.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_selected_answer_label_textColor));
                } else {
                    Toast.makeText(this.card.getContext(), R.string.livechat_vocform_form_validation_selection_at_max_error, Toast.LENGTH_SHORT).show();
                }
                break;
            } else {
                Hashtable option = this.owner.selectedOptions.get(index);
                // Entries are matched by text, not by id, so two options whose texts are equal
                // ignoring case toggle the same entry.
                if (option != null && this.text.equalsIgnoreCase(LiveChatUtil.getString(option.get("text")))) {
                    this.owner.selectedOptions.remove(index);
                    this.container.setBackgroundColor(ChatColorUtil.resolveColor(this.container.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_answer_bgColor));
                    this.label.setTextColor(ChatColorUtil.resolveColor(this.label.getContext(), R.attr.livechatcore_issuebot_chatcard_inline_answer_label_textColor));
                    break;
                }
                index++;
            }
        }
        // Applies the same alpha rule as for plain texts, using the size of selectedOptions.
        if (this.owner.selectedOptions.size() < this.minCount) {
            this.owner.submitButton.setAlpha(0.38f);
        } else {
            this.owner.submitButton.setAlpha(1.0f);
        }
    }
}
