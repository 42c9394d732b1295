/*
 * Converts dp with the system display density rather than a context's: 10 dp at density 2.75 gives
 * 27.5, rounded to 28. Every caller shares one Fonts instance.
 */
package metrics;

import android.content.res.Resources;
import android.graphics.Typeface;

public final class DimensionUtil {
    private static final Fonts FONTS = new Fonts();

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Fonts fonts() {
        return FONTS;
    }

    /** The typefaces of card titles and body text. */
    public static final class Fonts {
        public final Typeface titleTypeface = Typeface.DEFAULT_BOLD;
        public final Typeface bodyTypeface = Typeface.DEFAULT;
    }
}
