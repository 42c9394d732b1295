/*
 * Implements TaskCallback by handing every call to a TypedDelegate over the fragment, except
 * onSuccess, which calls refreshChat.
 */
package callbacks

import app.chat.ChatFragment
import app.chat.TypedDelegate
import tasks.TaskCallback

/**
 * Refreshes the chat when a task of the dialog kind succeeds; failures reach the chat screen.
 */
class ChatRefreshCallback(val kind: Int, private val fragment: ChatFragment) : TaskCallback by TypedDelegate(fragment) {
    override fun onSuccess() {
        fragment.refreshChat()
    }
}
