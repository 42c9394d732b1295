/*
 * Clears the dropdown's selectedValues list and dismisses its dialog without sending any response.
 */
package app.chat.widget;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class ClearSelectionClickListener implements View.OnClickListener {
    public final DropdownInput owner;
    public final AppCompatDialog dialog;

    public ClearSelectionClickListener(DropdownInput owner, AppCompatDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View it) {
        // OptionAdapter and DropdownSubmitClickListener read this same list, so clearing it resets
        // their view of the selection too.
        this.owner.selectedValues.clear();
        this.dialog.dismiss();
    }
}
