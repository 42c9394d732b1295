/*
 * Stores each message as a row whose json column holds the whole Message as Gson writes it, beside
 * id, chat_id, type, user_id and attachment-flag columns for lookups. saveMessage inserts or
 * replaces a row from a MessageEntity, and load and messagesOf parse rows back. sendMessage reads
 * a stored message, posts it with ApiRequest and writes its new status back through update.
 */
package data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.chat.api.GsonHolder
import app.network.ApiRequest
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import mapper.MessageEntity
import result.OperationResult
import stream.MessageStream

/**
 * Keeps messages in SQLite and sends them to the chat server.
 */
class MessagesDataSource(context: Context) : SQLiteOpenHelper(context, "messages.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE messages (id TEXT PRIMARY KEY, chat_id TEXT, type TEXT, user_id TEXT NOT NULL, " +
                "is_attach_file INTEGER NOT NULL, json TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun saveMessage(entity: MessageEntity?, isAttachFile: Boolean) {
        // A null entity is ignored without error.
        entity ?: return
        val values = ContentValues().apply {
            put("id", entity.id)
            put("chat_id", entity.chatId)
            put("type", entity.type)
            put("user_id", entity.userId)
            put("is_attach_file", if (isAttachFile) 1 else 0)
            put("json", entity.json)
        }
        // Saving an existing id replaces the whole row, and the replacement gets a new rowid, so
        // it moves to the end of messagesOf's order.
        writableDatabase.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The stored message with this id, read when collected; a chat id or type that doesn't match gives null. */
    fun fetchMessage(id: String?, chatId: String?, type: Message.Type?): OperationResult<MessageStream> {
        id ?: return OperationResult(null, IllegalArgumentException("no message id"))
        val stream = object : MessageStream {
            override fun asFlow() = flow {
                // The database is read each time the flow is collected, not when fetchMessage
                // returns. A null chatId or type matches anything; a stored message of chat "c1"
                // asked for with chatId "c2" emits null.
                emit(load(id)?.takeIf { (chatId == null || it.chatId == chatId) && (type == null || it.type == type) })
            }
        }
        return OperationResult(stream)
    }

    /** Sends the stored message to the server; it is kept as Sent, or as Failed with the error. */
    suspend fun sendMessage(id: String?, type: Message.Type?): OperationResult<Message> = withContext(Dispatchers.IO) {
        // A null id, or one that is not stored, returns the error without any request.
        val message = id?.let { load(it) }
            ?: return@withContext OperationResult<Message>(null, IllegalArgumentException("no message $id"))
        val request = ApiRequest("visitor/v2/conversations/${message.chatId}/messages")
        request.addParam("id", message.id)
        // A given type overrides the stored one; the enum's name is what the server receives.
        request.addParam("type", (type ?: message.type)?.name)
        request.addParam("content", message.content)
        message.value?.let { request.addParam("value", it) }
        val error = try {
            // The status becomes Sent only if execute returns; any exception marks it Failed, and
            // the message is still returned beside the error.
            request.execute()
            message.status = Message.Status.Sent
            null
        } catch (e: Exception) {
            message.status = Message.Status.Failed
            e
        }
        // Only the json column is rewritten, so the stored status matches the returned one.
        update(message)
        OperationResult(message, error)
    }

    fun load(id: String): Message? =
        readableDatabase.rawQuery("SELECT json FROM messages WHERE id = ?", arrayOf(id)).use {
            if (it.moveToFirst()) GsonHolder.gson.fromJson(it.getString(0), Message::class.java) else null
        }

    /** The chat's messages in the order they were saved. */
    fun messagesOf(chatId: String): List<Message> =
        readableDatabase.rawQuery("SELECT json FROM messages WHERE chat_id = ? ORDER BY rowid", arrayOf(chatId)).use {
            val messages = ArrayList<Message>()
            while (it.moveToNext()) messages.add(GsonHolder.gson.fromJson(it.getString(0), Message::class.java))
            messages
        }

    fun update(message: Message) {
        val values = ContentValues().apply { put("json", GsonHolder.gson.toJson(message)) }
        writableDatabase.update("messages", values, "id = ?", arrayOf(message.id))
    }
}
