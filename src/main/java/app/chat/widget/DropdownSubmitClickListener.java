/*
 * Submits a dropdown selection. With nothing selected it reports the minimum-selection error
 * through the dropdown. With fewer than minSelection values it shows a toast and keeps the dialog
 * open. Otherwise it dismisses the dialog, sends the labels joined by ", " as text and the values
 * as JSON, then clears the selection.
 */
package app.chat.widget;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import android.widget.Toast;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import app.chat.api.GsonHolder;

public final class DropdownSubmitClickListener implements View.OnClickListener {
    public final DropdownInput owner;
    public final AppCompatDialog dialog;

    public DropdownSubmitClickListener(DropdownInput owner, AppCompatDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View it) {
        if (this.owner.selectedValues.size() > 0) {
            if (this.owner.selectedValues.size() < this.owner.minSelection) {
                // Example: with minSelection 3 and two values selected, the toast is formatted
                // with 3 and nothing is sent.
                Toast.makeText(this.owner.itemView.getContext(), this.owner.itemView.getContext().getString(R.string.livechat_voc_form_validation_selection_at_min_error, Integer.valueOf(this.owner.minSelection)), Toast.LENGTH_SHORT).show();
            } else {
                this.dialog.dismiss();
                this.owner.responseHandler.sendWidgetResponse(TextUtils.join(", ", Message.RespondedMessage.Value.getLabels(this.owner.selectedValues)), Message.Type.WidgetInputDropdown, GsonHolder.gson.toJson(this.owner.selectedValues), null);
                // Cleared only after sending, because both the text and the JSON payload are built
                // from this list.
                this.owner.selectedValues.clear();
            }
        } else {
            this.owner.showMinSelectionError(this.owner.minSelection);
        }
    }
}
