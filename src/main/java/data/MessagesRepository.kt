/*
 * postMessage builds a Message, saves it through MessagesDataSource with the visitor's user id,
 * then sends it by id; settings() points the shared SettingsStore at this repository's
 * preferences.
 */
package data

import android.content.Context
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import domain.MessageOperations
import mapper.MessageEntityMapper
import app.chat.api.GsonHolder
import result.OperationResult
import settings.SettingsStore

/**
 * The messages of this app: kept by the data source, with the visitor's settings beside them.
 */
class MessagesRepository(context: Context) : MessageOperations {
    private val dataSource = MessagesDataSource(context.applicationContext)
    private val preferences = context.applicationContext.getSharedPreferences("livechat_settings", Context.MODE_PRIVATE)

    fun dataSource() = dataSource

    /** The settings store, reading this repository's preferences. */
    fun settings(): SettingsStore {
        // SettingsStore is one shared object, so each call repoints it; the repository that called
        // last decides which preferences it reads.
        SettingsStore.preferences = preferences
        return SettingsStore
    }

    override suspend fun postMessage(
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
    ): OperationResult<Message> {
        // Without content, the attachment's file name becomes the text; the status starts at
        // Uploading until sendMessage sets Sent or Failed.
        val message = Message(id, chatId, type, content ?: attachment?.fileName, Message.Status.Uploading)
        message.attachment = attachment
        message.extras = extras
        // A missing user id is stored as empty text.
        val userId = settings().userId() ?: ""
        dataSource.saveMessage(MessageEntityMapper.toEntity(message, GsonHolder.gson, userId), attachment != null)
        return dataSource.sendMessage(id, type)
    }
}
