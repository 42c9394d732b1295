/*
 * Posts an attachment message by passing the caller's ids, type, attachment, extras and mentioned
 * operators to postMessage on the sender's repository. The positions passed as null and the two
 * flags set to false are fixed here, so callers cannot supply them.
 */
package messages

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import data.MessagesRepository
import domain.MessageOperations

class AttachmentMessageSender(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository

    /**
     * The sender is passed in explicitly because this companion function has no instance of its
     * own to read the repository from.
     */
    companion object {
        // The mask parameter is not read
        @JvmStatic
        suspend fun sendWithAttachment(
            sender: AttachmentMessageSender,
            id: String?,
            threadId: String?,
            attachmentId: String?,
            actionId: String?,
            type: Message.Type?,
            attachment: Message.Attachment?,
            extras: Message.Extras?,
            mentionedOperators: List<*>?,
            mask: Int
        ) = sender.messagesRepository.postMessage(
            id,
            threadId,
            attachmentId,
            actionId,
            null,
            null,
            type,
            attachment,
            extras,
            null,
            mentionedOperators,
            isReopen = false,
            isSuppressBot = false
        )
    }
}
