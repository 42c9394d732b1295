/*
 * Every overload ends in the five-argument setMessageText, which always renders through the one
 * shared Formatter with HTML and link detection on, then sets the side's colours; the others fix
 * selectable to false, and setCardText also sets the title typeface.
 */
package app.chat.text;

import android.graphics.Color;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import metrics.DimensionUtil;

/**
 * Puts a message's text into a view: HTML read, links made tappable, coloured for its side.
 */
public final class MessageTextUtil {
    /**
     * The Formatter holds no state, so one instance serves every call.
     */
    public static final Formatter formatter = new Formatter();

    /** The visitor's own text is white on blue, the other side's dark on grey. */
    public static void setMessageText(TextView view, String content, Message message, boolean isOwn, boolean selectable) {
        formatter.setText(view, content, message, true, selectable, true);
        view.setTextColor(isOwn ? Color.WHITE : 0xFF212121);
        view.setBackgroundColor(isOwn ? 0xFF1565C0 : 0xFFECEFF1);
    }

    public static void setMessageText(TextView view, String content, Message message, boolean isIncoming) {
        // Own is the negation of incoming, so a message from the other side gets the grey style.
        setMessageText(view, content, message, !isIncoming, false);
    }

    public static void setCardText(TextView view, String content, Message message, boolean isOwn) {
        setMessageText(view, content, message, isOwn, false);
        view.setTypeface(DimensionUtil.fonts().titleTypeface);
    }

    public static final class Formatter {
        /** The text, read as HTML when asked, with web links tappable when asked; null shows nothing. */
        public void setText(TextView view, String text, Message message, boolean linkify, boolean selectable, boolean html) {
            // Null becomes empty text, so a recycled view never keeps its old text.
            CharSequence shown = text == null ? "" : html ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : text;
            view.setText(shown);
            view.setTextIsSelectable(selectable);
            if (linkify) {
                // Runs after setText because Linkify scans the text already in the view; only web
                // addresses become links.
                Linkify.addLinks(view, Linkify.WEB_URLS);
            }
        }
    }
}
