/*
 * Handles a tap on an option row, following the same selection rules as OptionCheckClickListener.
 * There are two differences. A refused add at the limit leaves the checkbox alone. In
 * single-select mode preselectedValue is dropped on every tap, not only when this option's label
 * matches.
 */
package app.chat.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

public final class OptionRowClickListener implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final Message.RespondedMessage.Value value;
    public final OptionViewHolder holder;
    public final String label;

    public OptionRowClickListener(OptionAdapter adapter, Message.RespondedMessage.Value value, OptionViewHolder holder, String label) {
        this.adapter = adapter;
        this.value = value;
        this.holder = holder;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        CompoundButton checkBox = this.holder.checkBox;
        if (this.adapter.owner.multiSelect) {
            if (!this.adapter.owner.selectedValues.contains(this.value)) {
                if (this.adapter.owner.maxSelection == 0 || this.adapter.owner.selectedValues.size() != this.adapter.owner.maxSelection) {
                    checkBox.setChecked(true);
                    this.adapter.owner.selectedValues.add(this.value);
                } else {
                    // No setChecked(false) is needed here: tapping the row does not toggle the
                    // checkbox.
                    Toast.makeText(this.holder.row.getContext(), R.string.livechat_vocform_form_validation_selection_at_max_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                checkBox.setChecked(false);
                this.adapter.owner.selectedValues.remove(this.value);
                if (this.adapter.owner.preselectedValue != null && this.adapter.owner.preselectedValue.getLabel() != null && this.adapter.owner.preselectedValue.getLabel().equalsIgnoreCase(this.label)) {
                    this.adapter.owner.preselectedValue = null;
                }
            }
        } else {
            // Dropped before the select-or-deselect choice, so it is cleared whether this tap
            // selects or deselects.
            this.adapter.owner.preselectedValue = null;
            if (!this.adapter.owner.selectedValues.contains(this.value)) {
                this.adapter.owner.selectedValues.clear();
                this.adapter.owner.selectedValues.add(this.value);
                checkBox.setChecked(true);
            } else {
                this.adapter.owner.selectedValues.clear();
                checkBox.setChecked(false);
            }
            // Redraws all rows so the previously checked row in single-select mode shows as
            // unchecked.
            this.adapter.owner.optionAdapter.notifyDataSetChanged();
        }
        // Runs after every tap, including a refused add.
        this.adapter.selectionListener.onSelectionChanged(this.adapter.owner.selectedValues, this.adapter.selectionListener);
    }
}
