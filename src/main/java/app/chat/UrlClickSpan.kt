/*
 * Styles linked text as underlined in the chat color and opens it when clicked.
 */
package app.chat

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import styling.ChatColorUtil

internal class UrlClickSpan(private val text: String, private val chat: ChatFragment) : ClickableSpan() {
    override fun onClick(widget: View) {
        LiveChatUtil.openUrl(if ("://" in text) text else "http://$text")
    }

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        if (chat.context != null) {
            paint.color = ChatColorUtil.getColor(chat.context)
        } else {
            // Black is used when the fragment is detached and has no context.
            paint.color = Color.BLACK
        }
        paint.isUnderlineText = true
    }
}
