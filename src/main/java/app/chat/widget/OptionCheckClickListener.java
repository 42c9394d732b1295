/*
 * Handles a tap on an option's checkbox in a DropdownInput. In multi-select mode it toggles this
 * option in selectedValues and refuses to add beyond maxSelection. In single-select mode it makes
 * this option the only selection, or clears the selection, then redraws the whole list. In every
 * case it then reports the selection to the adapter's listener.
 */
package app.chat.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

public final class OptionCheckClickListener implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final Message.RespondedMessage.Value value;
    public final OptionViewHolder holder;
    public final String label;

    public OptionCheckClickListener(OptionAdapter adapter, Message.RespondedMessage.Value value, OptionViewHolder holder, String label) {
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
                // A maxSelection of 0 means no limit. Example: with maxSelection 2 and two values
                // selected the add is refused; with one selected the value is added.
                if (this.adapter.owner.maxSelection == 0 || this.adapter.owner.selectedValues.size() != this.adapter.owner.maxSelection) {
                    checkBox.setChecked(true);
                    this.adapter.owner.selectedValues.add(this.value);
                } else {
                    Toast.makeText(this.holder.row.getContext(), R.string.livechat_vocform_form_validation_selection_at_max_error, Toast.LENGTH_SHORT).show();
                    // The checkbox has already toggled itself on the tap, so it is forced back to
                    // unchecked.
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setChecked(false);
                this.adapter.owner.selectedValues.remove(this.value);
                // The preselected value is matched by its label against this option's label,
                // ignoring case.
                if (this.adapter.owner.preselectedValue != null && this.adapter.owner.preselectedValue.getLabel() != null && this.adapter.owner.preselectedValue.getLabel().equalsIgnoreCase(this.label)) {
                    // preselectedValue is dropped only when the deselected option's label matches
                    // it.
                    this.adapter.owner.preselectedValue = null;
                }
            }
        } else {
            if (!this.adapter.owner.selectedValues.contains(this.value)) {
                // Clearing first keeps at most one value in single-select mode.
                this.adapter.owner.selectedValues.clear();
                this.adapter.owner.selectedValues.add(this.value);
                checkBox.setChecked(true);
            } else {
                this.adapter.owner.selectedValues.clear();
                checkBox.setChecked(false);
                if (this.adapter.owner.preselectedValue != null && this.adapter.owner.preselectedValue.getLabel() != null && this.adapter.owner.preselectedValue.getLabel().equalsIgnoreCase(this.label)) {
                    this.adapter.owner.preselectedValue = null;
                }
            }
            // A full refresh is needed to uncheck the previously selected row, which this
            // listener's holder cannot reach.
            this.adapter.owner.optionAdapter.notifyDataSetChanged();
        }
        // Runs after every tap, even when a tap at the limit changed nothing.
        this.adapter.selectionListener.onSelectionChanged(this.adapter.owner.selectedValues, this.adapter.selectionListener);
    }
}
