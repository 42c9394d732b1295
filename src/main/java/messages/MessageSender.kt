/*
 * Sends a message by handing its id and type straight to sendMessage on the repository's data
 * source, returning whatever that call returns.
 */
package messages

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import data.MessagesRepository
import domain.MessageOperations

class MessageSender(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository

    suspend fun send(id: String?, type: Message.Type?) =
        (messagesRepository as MessagesRepository).dataSource().sendMessage(id, type)
}
