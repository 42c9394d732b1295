/*
 * Looks up theme colours and builds rounded-rectangle drawables; both getColor forms go through
 * resolveColor.
 */
package styling

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

object ChatColorUtil {
    /** The theme's colour for the given attribute. */
    @JvmStatic
    fun resolveColor(context: Context?, attr: Int): Int {
        val value = TypedValue()
        context?.theme?.resolveAttribute(attr, value, true)
        // An attribute that points at a colour resource is loaded from that resource; a literal
        // colour sits in data instead. A null context skips resolution and yields the data of a
        // fresh TypedValue, which is 0.
        return if (value.resourceId != 0) context!!.getColor(value.resourceId) else value.data
    }

    @JvmStatic
    fun getColor(context: Context?, attr: Int) = resolveColor(context, attr)

    /** The link colour. */
    @JvmStatic
    fun getColor(context: Context?) = resolveColor(context, android.R.attr.textColorLink)

    /** A rectangle of the colour with rounded corners and a stroke (none when its width is 0). */
    @JvmStatic
    fun createRoundedDrawable(color: Int, radius: Int, strokeWidth: Int, strokeColor: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
        // A stroke width of 0 draws no border, which is how ViewBackgroundUtil asks for a plain
        // fill.
        setStroke(strokeWidth, strokeColor)
    }
}
