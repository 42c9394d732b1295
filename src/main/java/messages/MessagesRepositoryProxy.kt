/*
 * Holds a MessagesRepository, exposed to Java as a public field typed MessageOperations.
 */
package messages

import data.MessagesRepository
import domain.MessageOperations

class MessagesRepositoryProxy(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository
}
