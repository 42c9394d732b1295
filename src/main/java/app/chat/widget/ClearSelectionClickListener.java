package app.chat.widget;

import android.view.View;

/**
 * Empties the whole selection, then dismisses the dialog without sending anything.
 */
public final class ClearSelectionClickListener implements View.OnClickListener {
    public final DropdownInput owner;
    public final h.g_2 dialog;

    public ClearSelectionClickListener(DropdownInput owner, h.g_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View it) {
        this.owner.selectedValues.clear();
        this.dialog.dismiss();
    }
}
