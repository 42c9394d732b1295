/*
 * Gathers the callbacks that message rows make on the chat screen, adding image taps, widget
 * answers and keyboard requests to the listener and handler it extends.
 */
package app.chat

import callbacks.ChatActionHandler
import callbacks.ChatActionListener
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/** What the message rows hand to the chat screen. */
interface ChatInputHandler : ChatActionListener, ChatActionHandler {
    fun onImageClick(message: Message)

    /** Sends an answer: its shown text, the widget it answers, its value and the option's id. */
    fun sendWidgetResponse(text: String?, type: Message.Type?, value: String?, id: String?)

    /** The visitor asked to type: the input box takes focus. */
    fun onKeyboardRequested()
}
