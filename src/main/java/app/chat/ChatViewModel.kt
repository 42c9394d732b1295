/*
 * Keeps chat-screen state outside the views. It holds an in-memory count of form messages per
 * department and the questions typed before a chat starts, persisted by chat id in shared
 * preferences. It also runs a feedback lookup on the IO dispatcher.
 */
package app.chat

import android.content.Context
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.DepartmentResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat screen's state beside its views: form answers, pending questions and given feedback.
 */
class ChatViewModel(private val context: Context, private val fragment: ChatFragment) {
    /** Form messages received, by department id. */
    val formMessages = HashMap<String?, Int>()
    private val questions = context.getSharedPreferences("livechat_questions", Context.MODE_PRIVATE)

    /** True once the department's form has all its messages (a department without a form has none to wait for). */
    fun isAllFormMessagesReceived(deptid: String?) =
        (formMessages[deptid] ?: 0) >= (DepartmentResolver.getDepartment(deptid)?.formMessages ?: 0)

    /** The question typed for this chat before it started, if any. */
    fun getQuestionBlocking(chid: String?): String? = questions.getString(chid, null)

    fun saveQuestion(chid: String?, question: String?) {
        // commit writes synchronously, so the question is stored before the prompt appears; a null
        // question removes the key.
        questions.edit().putString(chid, question).commit()
    }

    /** Feedback for the current chat expires once it has been given. */
    suspend fun isFeedbackExpired(): Boolean = withContext(Dispatchers.IO) {
        LiveChatUtil.feedback(context).contains(fragment.chat?.chid)
    }
}
