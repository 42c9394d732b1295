/*
 * Lists dropdown options from a JSON array, each row holding a checkbox and a label. Checked state
 * comes from the owning DropdownInput's selectedValues, which the row and checkbox click listeners
 * edit. Each bind of a checked row also calls the selection listener with the current selection.
 * Only JSON-object entries are bound.
 */
package app.chat.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import metrics.DimensionUtil;
import styling.ChatColorUtil;

import java.util.ArrayList;

public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DropdownInput owner;
    /**
     * May be replaced after construction; null yields no rows.
     */
    public JsonArray options;
    public final SelectionListener selectionListener;

    public OptionAdapter(DropdownInput dropdownInput, JsonArray jsonArray, SelectionListener selectionListener) {
        this.owner = dropdownInput;
        this.options = jsonArray;
        this.selectionListener = selectionListener;
    }

    @Override
    public final int getItemCount() {
        JsonArray jsonArray = this.options;
        if (jsonArray == null) {
            return 0;
        }
        return jsonArray.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) viewHolder;
        JsonElement jsonElement = this.options.get(position);
        // Non-object entries are skipped without resetting views, so a recycled holder keeps its
        // old label, checkbox and listeners.
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            String label = null;
            // Each object must contain "label" and "value" keys. A JSON null label is allowed and
            // leaves the label null.
            if (!jsonObject.get("label").isJsonNull()) {
                label = jsonObject.get("label").getAsString();
            }
            // Checked state relies on Value equality, so the Value built here must equal the one
            // stored when the option was selected.
            Message.RespondedMessage.Value value = new Message.RespondedMessage.Value(jsonObject.get("value").getAsString(), label);
            ArrayList arrayList = this.owner.selectedValues;
            TextView textView = optionViewHolder.label;
            AppCompatCheckBox appCompatCheckBox = optionViewHolder.checkBox;
            textView.setText(label);
            if (!arrayList.contains(value)) {
                appCompatCheckBox.setChecked(false);
            } else {
                appCompatCheckBox.setChecked(true);
                // Called once for each checked row that gets bound, so a full refresh with two
                // selected rows calls it twice. The listener passes itself as the second argument.
                this.selectionListener.onSelectionChanged(arrayList, this.selectionListener);
            }
            // Both listeners capture this option's value, holder and label, and are recreated on
            // every bind.
            optionViewHolder.row.setOnClickListener(new OptionRowClickListener(this, value, optionViewHolder, label));
            appCompatCheckBox.setOnClickListener(new OptionCheckClickListener(this, value, optionViewHolder, label));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates and styles each row once; the ids must exist in option_items_layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.option_items_layout, viewGroup, false);
        OptionViewHolder optionViewHolder = new OptionViewHolder(view);
        optionViewHolder.row = view.findViewById(R.id.option_row);
        optionViewHolder.checkBox = view.findViewById(R.id.option_checkbox);
        TextView textView = view.findViewById(R.id.option_label);
        optionViewHolder.label = textView;
        textView.setTypeface(DimensionUtil.fonts().bodyTypeface);
        optionViewHolder.label.setTextColor(ChatColorUtil.resolveColor(optionViewHolder.label.getContext(), R.attr.livechatcore_vocbot_form_input_label_textColor));
        return optionViewHolder;
    }
}
