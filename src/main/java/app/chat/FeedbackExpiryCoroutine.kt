/*
 * Shows the feedback dialog with a message attachment's rating, but only when the message has a
 * rating and the view model reports that feedback has not yet expired.
 */
package app.chat

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil

internal suspend fun feedbackExpiryCoroutine(message: Message, chat: ChatFragment) {
    if (message.attachment?.rating != null) {
        val expired = chat.chatViewModel.isFeedbackExpired()
        if (!expired) {
            val view = chat.view
            LiveChatUtil.showFeedbackDialog(view?.context, chat.chat, message.attachment!!.rating!!.toInt())
        }
    }
}
