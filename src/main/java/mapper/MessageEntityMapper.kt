/*
 * A null message maps to null. Otherwise the message type is stored by its enum name (null when
 * absent), beside the caller's userId and the Gson JSON of the whole message.
 */
package mapper

import com.google.gson.Gson
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * A message as it is stored: its keys in columns, the whole message as JSON.
 */
class MessageEntity(val id: String, val chatId: String?, val type: String?, val userId: String, val json: String)

object MessageEntityMapper {
    @JvmStatic
    fun toEntity(message: Message?, gson: Gson, userId: String): MessageEntity? =
        message?.let { MessageEntity(it.id, it.chatId, it.type?.name, userId, gson.toJson(it)) }
}
