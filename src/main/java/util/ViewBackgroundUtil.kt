/*
 * Dismisses dialogs and sets view backgrounds; when no drawable is supplied, it falls back to a
 * GradientDrawable in the given colour.
 */
package util

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import styling.ChatColorUtil

object ViewBackgroundUtil {
    @JvmStatic
    fun dismissDialog(dialog: Dialog?) {
        // A null dialog, or one that is already hidden, is left alone.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /** The view's background: the given drawable, or a rectangle of the colour with rounded corners. */
    @JvmStatic
    fun applyRoundedBackground(view: View, drawable: Drawable?, radius: Int, color: Int) {
        view.background = drawable ?: ChatColorUtil.createRoundedDrawable(color, radius, 0, 0)
    }

    /** The view's background: the given drawable, or a rectangle of the colour with these corner radii. */
    @JvmStatic
    fun applyBackground(view: View, drawable: Drawable?, cornerRadii: FloatArray?, color: Int) {
        view.background = drawable ?: GradientDrawable().apply {
            setColor(color)
            // A null radii array leaves square corners; otherwise the array needs eight values,
            // two per corner.
            cornerRadii?.let { setCornerRadii(it) }
        }
    }
}
