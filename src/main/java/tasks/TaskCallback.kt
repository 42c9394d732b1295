/*
 * ConversationTask calls onSuccess or onFailure, then onComplete, on the main thread.
 */
package tasks

interface TaskCallback {
    fun onFailure(code: Int, message: String?, detail: String?)

    fun onComplete()

    fun onSuccess()
}
