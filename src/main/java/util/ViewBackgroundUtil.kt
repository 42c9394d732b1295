package util

import android.app.Dialog

object ViewBackgroundUtil {
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
