/*
 * Declares the single suspending call that stores and sends a message. MessagesRepository
 * implements it by saving the message as Uploading and returning the send result, whose Message
 * carries Sent or Failed.
 */
package domain

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import result.OperationResult

interface MessageOperations {
    /**
     * Keeps the message and sends it to the server.
     */
    suspend fun postMessage(
        id: String?,
        chatId: String?,
        attachmentId: String?,
        actionId: String?,
        content: String?,
        meta: Message.Meta?,
        type: Message.Type?,
        attachment: Message.Attachment?,
        extras: Message.Extras?,
        replyTo: String?,
        mentionedOperators: List<*>?,
        isReopen: Boolean,
        isSuppressBot: Boolean
    ): OperationResult<Message>
}
