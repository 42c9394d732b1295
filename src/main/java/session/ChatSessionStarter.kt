/*
 * start runs in GlobalScope on the IO dispatcher, so the request is not tied to the caller's
 * lifecycle; awaiting the returned Deferred gives the chat or null.
 */
package session

import app.network.ApiRequest
import com.google.gson.JsonParser
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Starts a conversation for the visitor with its first question; the new chat (null when the
 * server can't be reached) is kept by LiveChatUtil.
 */
class ChatSessionStarter(private val visitorId: String?, private val question: String?, private val isTriggered: Boolean) {
    fun start(): Deferred<SalesIQChat?> = GlobalScope.async(Dispatchers.IO) {
        runCatching {
            val request = ApiRequest("visitor/v2/$visitorId/conversations")
            request.addParam("question", question)
            // The response must be a JSON object holding chid and conv_id. runCatching catches any
            // failure, whether in the request, the parsing or a missing key, and the result is
            // then null with nothing saved.
            val answer = JsonParser.parseString(String(request.execute())).asJsonObject
            SalesIQChat(answer["chid"].asString, answer["conv_id"].asString, null, visitorId, 2, isTriggered)
                .also { LiveChatUtil.saveChat(it) }
        }.getOrNull()
    }
}
