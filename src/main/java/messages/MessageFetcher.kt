/*
 * Fetches a message stream through the repository's data source for the given id, thread and type.
 * On success, the value is replaced with a RepositoryMessageStream that pairs the raw stream with
 * the repository. A failed result is returned unchanged, so callers only get a wrapped stream when
 * the fetch succeeded.
 */
package messages

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import data.MessagesRepository
import data.RepositoryMessageStream
import domain.MessageOperations
import result.OperationResult
import stream.MessageStream

class MessageFetcher(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository

    fun fetch(
        messageId: String?,
        threadId: String?,
        type: Message.Type?
    ): OperationResult<MessageStream> {
        val repository = messagesRepository as MessagesRepository
        var result = repository.dataSource().fetchMessage(messageId, threadId, type)
        if (result.succeeded()) {
            // On success, the stream is wrapped together with the repository
            val stream = result.value()
            result = result.withValue(RepositoryMessageStream(stream, repository, 2))
        }
        return result
    }
}
