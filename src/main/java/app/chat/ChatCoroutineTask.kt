/*
 * Runs as a suspending block in a coroutine scope; only kind 11 acts, and every other kind returns
 * at once.
 */
package app.chat

import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * A chat job run in the fragment's lifecycleScope. Kind 11: while the department is offline, the
 * input waits the configured time, then the chat loads with its pending question.
 */
class ChatCoroutineTask(private val chat: ChatFragment, private val argument: Any?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 11) {
            chat.updateInputState(false)
            // The waiting time is treated as seconds and scaled to the milliseconds delay takes.
            // The input stays disabled meanwhile.
            delay(LiveChatUtil.getChatWaitingTime() * 1000)
            // The saved question goes back into the input.
            chat.loadChat(chat.chat, chat.chatViewModel.getQuestionBlocking(chat.chat?.chid), false)
            chat.updateInputState(true)
        }
    }
}
