/*
 * Gathers process-wide state and helpers behind static calls that Java can reach: a concurrent map
 * of SalesIQChat by chid, which saveChat fills and getChat, getChatFromConvID and notifyInit read;
 * configuration lookups through SettingsStore; and Android helpers for dialogs, intents, drawables
 * and the keyboard. openUrl needs appContext to be set first; until then it does nothing.
 */
package com.zoho.livechat.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.app.AlertDialog
import app.chat.DialogDismissListener
import app.chat.widget.R
import com.google.gson.JsonObject
import com.zoho.livechat.android.listeners.InitListener
import com.zoho.livechat.android.models.SalesIQChat
import kotlinx.coroutines.CompletableDeferred
import settings.SettingsStore
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat's shared helpers: the visitor's chats, masking, links and the feedback dialog.
 */
object LiveChatUtil {
    /** The application context, set when the chat screen opens. */
    @JvmStatic
    var appContext: Context? = null

    /**
     * Keyed by chid: saving a chat whose chid is already present replaces the earlier one, and the
     * map holds the objects themselves.
     */
    private val chats = ConcurrentHashMap<String, SalesIQChat>()
    /**
     * Matches 13 to 19 digits, each optionally followed by a single space or hyphen, between word
     * boundaries; shorter runs, such as 12 digits, are left alone.
     */
    private val cardNumber = Regex("\\b(?:\\d[ -]?){12,18}\\d\\b")

    /** The text with every card-like number masked but for its last four digits. */
    @JvmStatic
    fun getMaskedMessage(text: String?): String? =
        text?.replace(cardNumber) { it.value.dropLast(4).replace(Regex("\\d"), "X") + it.value.takeLast(4) }

    @JvmStatic
    fun saveChat(chat: SalesIQChat) {
        chats[chat.chid] = chat
    }

    @JvmStatic
    fun getChat(chid: String?): SalesIQChat? = chid?.let { chats[it] }

    @JvmStatic
    fun getChatFromConvID(convId: String?): SalesIQChat? = convId?.let { id -> chats.values.firstOrNull { it.convID == id } }

    /** The configuration's "chat_consent" object, e.g. {"text": "..."}. */
    @JvmStatic
    fun getChatConsentConfig(): JsonObject? = SettingsStore.configuration()?.get("chat_consent")?.asJsonObject

    /** Seconds to wait for an offline department: the configuration's "chat_waiting_time". */
    @JvmStatic
    fun getChatWaitingTime(): Long = SettingsStore.configuration()?.get("chat_waiting_time")?.asLong ?: 0L

    /** Asks the visitor to confirm the rating; the answer is true once submitted, false when dismissed. */
    @JvmStatic
    fun showFeedbackDialog(context: Context?, chat: SalesIQChat?, rating: Int): CompletableDeferred<Boolean> {
        val answer = CompletableDeferred<Boolean>()
        // Without a context the answer is completed with false at once, so a caller awaiting it
        // does not wait forever.
        context ?: return answer.also { it.complete(false) }
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.chat_feedback, rating))
            .setPositiveButton(R.string.chat_submit) { _, _ ->
                feedback(context).edit().putInt(chat?.chid, rating).apply()
                // A CompletableDeferred keeps only its first value, so once submit has completed
                // it with true, no later completion can change it.
                answer.complete(true)
            }
            .setOnDismissListener(DialogDismissListener(4, answer))
            .show()
        // Returned before the visitor answers; the result arrives through await.
        return answer
    }

    /** Ratings given, by chid. */
    @JvmStatic
    fun feedback(context: Context) = context.getSharedPreferences("livechat_feedback", Context.MODE_PRIVATE)

    @JvmStatic
    fun openUrl(url: String?) {
        appContext?.let { handleUri(it, url) }
    }

    /** Opens the address in the app that views it; no address (or an empty one) does nothing. */
    @JvmStatic
    fun handleUri(context: Context, uri: String?) {
        if (uri.isNullOrEmpty()) return
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as appContext;
        // if no app can view the address, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun unescapeHtml(text: String?): String? = text?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() }

    /** The portal's screen name: the configuration's "screen_name". */
    @JvmStatic
    fun getScreenName(): String = SettingsStore.configuration()?.get("screen_name")?.asString ?: ""

    @JvmStatic
    fun log(e: Throwable) {
        Log.w("LiveChat", e)
    }

    /** The drawable, tinted with the colour. */
    @JvmStatic
    fun changeDrawableColor(context: Context, id: Int, color: Int): Drawable? =
        AppCompatResources.getDrawable(context, id)?.mutate()?.also { it.setTint(color) }

    @JvmStatic
    fun isActivityLive(activity: Activity?) = activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    /** Tells the listener whether the chat chid is set up: known here, or forced. */
    @JvmStatic
    fun notifyInit(force: Boolean, listener: InitListener, chid: String?) {
        // force skips the lookup; otherwise an unknown or null chid reports code 404 with the chid
        // in the message.
        if (force || getChat(chid) != null) listener.onInitSuccess() else listener.onInitError(404, "no chat $chid")
    }

    /** The value as text; null as an empty one. */
    @JvmStatic
    fun getString(value: Any?): String = value?.toString() ?: ""
}
