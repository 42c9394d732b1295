/*
 * Gives Java callers one static call to complete a boolean CompletableDeferred.
 */
package dialogs

import kotlinx.coroutines.CompletableDeferred

object CompletionActions {
    /** Gives a pending answer its value; an answer already given stays. */
    @JvmStatic
    fun complete(answer: CompletableDeferred<Boolean>, value: Boolean) {
        answer.complete(value)
    }
}
