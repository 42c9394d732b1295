/*
 * Carries out a chat dialog's button press, with the action chosen by a kind fixed at
 * construction. Depending on kind it sends the pending text masked or as typed, starts a chat or
 * sends a form message, restores the typed text, adds the text to the conversation as an email
 * address, or starts a chat session. The two-argument constructor always picks kind 6.
 */
package app.chat

import android.content.DialogInterface
import callbacks.ChatRefreshCallback
import com.zoho.livechat.android.utils.LiveChatUtil
import features.Feature
import flags.FeatureFlags
import session.ChatSessionStarter
import tasks.ConversationTask
import util.ViewBackgroundUtil
import java.util.ArrayList

internal class ChatDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Values outside 0 to 8 fall to the else branch, which dismisses the progress dialog, hides
     * the prompt and sends a form message.
     */
    private val kind: Int
    private val chat: ChatFragment
    private val text: String?

    constructor(text: String?, chat: ChatFragment) {
        this.kind = 6
        this.text = text
        this.chat = chat
    }

    constructor(chat: ChatFragment, text: String?, kind: Int) {
        this.kind = kind
        this.chat = chat
        this.text = text
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // Kinds 0 and 3 run identical steps, as do kinds 1 and 4.
            0 -> {
                // send masked message
                chat.chatViewHolder.msgEditText.setText("")
                chat.sendMessage(LiveChatUtil.getMaskedMessage(text), null)
            }
            1 -> {
                // send message as typed
                chat.chatViewHolder.msgEditText.setText("")
                chat.sendMessage(text, null)
            }
            2 -> {
                ViewBackgroundUtil.dismissDialog(chat.progressDialog)
                chat.hideChatPrompt()
                // When the chat feature is on and form messages are still pending for the current
                // chat's department, the text goes out as a form message; otherwise it starts the
                // chat. If no chat is loaded, a null department id is passed.
                if (FeatureFlags.isEnabled(Feature.Chat) && !chat.chatViewModel.isAllFormMessagesReceived(chat.chat?.deptid)) {
                    chat.sendFormMessage(text)
                } else {
                    chat.startChat(text)
                }
            }
            3 -> {
                // send masked message
                chat.chatViewHolder.msgEditText.setText("")
                chat.sendMessage(LiveChatUtil.getMaskedMessage(text), null)
            }
            4 -> {
                // send message as typed
                chat.chatViewHolder.msgEditText.setText("")
                chat.sendMessage(text, null)
            }
            5 -> {
                val arguments = chat.arguments
                arguments?.remove("is_from_start_chat")
                if (chat.progressDialog == null) {
                    chat.restoreText(chat.chatViewHolder.msgEditText, text)
                } else {
                    chat.updateInputState(false)
                }
                dialog!!.dismiss()
            }
            6 -> {
                // add the email address to the conversation
                val emails = ArrayList<String>()
                // A null text throws here, so kind 6 needs a non-null address.
                emails.add(text!!)
                val chid = chat.chat?.chid
                val visitorId = chat.chat?.visitorid
                val refreshCallback = ChatRefreshCallback(6, chat)
                val conversationTask = ConversationTask()
                // The task gets an empty title, the current chat's ids (null when no chat is
                // loaded) and a kind-6 ChatRefreshCallback bound to this fragment.
                conversationTask.title = ""
                conversationTask.chid = chid
                conversationTask.visitorId = visitorId
                conversationTask.emails = emails
                conversationTask.callback = refreshCallback
                conversationTask.start()
            }
            7 -> {
                // Kind 7 matches kind 5, except that the dialog is dismissed before the restore
                // step rather than after it.
                val arguments = chat.arguments
                arguments?.remove("is_from_start_chat")
                dialog!!.dismiss()
                if (chat.progressDialog == null) {
                    chat.restoreText(chat.chatViewHolder.msgEditText, text)
                } else {
                    chat.updateInputState(false)
                }
            }
            8 -> {
                val visitorId = chat.chat?.visitorid
                ChatSessionStarter(visitorId, text, false).start()
            }
            else -> {
                ViewBackgroundUtil.dismissDialog(chat.progressDialog)
                chat.hideChatPrompt()
                chat.sendFormMessage(text)
            }
        }
    }
}
