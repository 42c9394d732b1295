/*
 * Saves a message by mapping it to an entity with the shared Gson instance and the current user
 * id, then passing it to the data source along with the attachment flag.
 */
package messages

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import data.MessagesRepository
import domain.MessageOperations
import app.chat.api.GsonHolder
import mapper.MessageEntityMapper
import settings.SettingsStore

class MessageStore(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository

    suspend fun save(
        message: Message?,
        isAttachFile: Boolean
    ) {
        val repository = messagesRepository as MessagesRepository
        val dataSource = repository.dataSource()
        val gson = GsonHolder.gson
        // settings() runs before the user id is read from SettingsStore, the same order
        // MessageActionChecker follows.
        repository.settings()
        val userId = SettingsStore.userId()
        dataSource.saveMessage(MessageEntityMapper.toEntity(message, gson, userId ?: ""), isAttachFile)
    }
}
