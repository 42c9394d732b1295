/*
 * Puts chat.refreshChat() behind a no-argument function so it can be passed on as a callback.
 */
package app.chat

internal class ChatRefreshAction(private val chat: ChatFragment) : Function0<Unit> {
    override fun invoke() {
        chat.refreshChat()
    }
}
