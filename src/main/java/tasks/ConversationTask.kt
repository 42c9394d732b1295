/*
 * The fields are set first. start then sends a single request on the IO dispatcher and reports the
 * outcome through callback, which may be left null.
 */
package tasks

import app.network.ApiRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adds email addresses (and a title) to a conversation on the server; the callback hears the answer
 * on the main thread.
 */
class ConversationTask {
    var title: String? = null
    var chid: String? = null
    var visitorId: String? = null
    var emails: List<String>? = null
    var callback: TaskCallback? = null

    fun start() {
        GlobalScope.launch(Dispatchers.IO) {
            val result = runCatching {
                val request = ApiRequest("visitor/v2/$visitorId/conversations/$chid/emails")
                request.addParam("title", title)
                // Emails are sent comma-joined, e.g. [a@x, b@y] becomes "a@x,b@y"; a null list
                // sends a null param.
                request.addParam("emails", emails?.joinToString(","))
                request.execute()
            }
            withContext(Dispatchers.Main) {
                result.onSuccess { callback?.onSuccess() }
                    .onFailure { callback?.onFailure(-1, it.message, it.javaClass.simpleName) }
                callback?.onComplete()
            }
        }
    }
}
