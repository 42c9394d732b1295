/*
 * Wraps a call to ChatFragment.handleIndex, with a fixed index and fragment, as a deferred
 * function.
 */
package app.chat

internal class ChatIndexAction(private val index: Int, private val chat: ChatFragment) : Function0<Unit> {
    override fun invoke(): Unit {
        ChatFragment.handleIndex(index, chat)
        return Unit
    }
}
