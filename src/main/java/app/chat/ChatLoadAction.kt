/*
 * Resolves the fragment's current chat and sends it down one display path. The chat is looked up
 * by conversation id, then by chid or a placeholder id. Status 7 shows the consent screen. An
 * offline department with a positive waiting time launches a coroutine task. A non-trigger chat
 * with a real chid that differs from its conversation id is shown directly. Any other chat is
 * loaded together with its question.
 */
package app.chat

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.DepartmentResolver
import kotlinx.coroutines.launch

internal class ChatLoadAction(private val chat: ChatFragment) : Function0<Unit> {
    override fun invoke() {
        chat.chat = LiveChatUtil.getChatFromConvID(chat.convId)
            ?: LiveChatUtil.getChat(chat.chid ?: if (chat.isTriggerChat) "trigger_temp_chid" else "temp_chid")
        if (chat.chat != null) {
            val department = DepartmentResolver.getDepartment(chat.chat!!.deptid)
            if (chat.chat != null && chat.chat!!.status == 7) {
                chat.showChatConsent(chat.chat, LiveChatUtil.getChatConsentConfig())
            } else if (department?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0L) {
                chat.lifecycleScope.launch(block = ChatCoroutineTask(chat, null, 11))
            } else if (chat.chat?.chid != null && !chat.chat?.chid.equals("temp_chid", ignoreCase = true) &&
                chat.chat?.isTriggeredChat == false && chat.chat?.chid != chat.chat?.convID) {
                ChatFragment.showChat(chat.chat)
            } else {
                chat.loadChat(chat.chat, chat.chatViewModel.getQuestionBlocking(chat.chat!!.chid), false)
            }
        }
    }
}
