/*
 * Runs the chat screen. Once its view exists it builds the repository, view model and view holder,
 * then reads its arguments. Typed text goes through onSend, which either sends it or opens a
 * prompt whose listeners call back into startChat, sendMessage and the other public methods. The
 * current chat is held in chat, and every list update goes through refreshChat, which reads that
 * chat's messages from the repository. A static weak reference to the fragment created last lets
 * showChat reach the open screen.
 */
package app.chat

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.chat.image.MessageImageUtil
import app.chat.widget.DeferredAction
import app.chat.widget.R
import com.zoho.livechat.android.listeners.InitListener
import com.google.gson.JsonObject
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import data.MessagesRepository
import kotlinx.coroutines.launch
import messages.MessageSender
import messages.MessageStore
import session.ChatSessionStarter
import settings.SettingsStore
import util.ViewBackgroundUtil
import viewholder.ChatViewHolder
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The chat: the message list, the input box and the send button, and the prompts around sending.
 * Arguments: "conv_id", "chid", "is_trigger_chat".
 */
class ChatFragment : Fragment(), ChatInputHandler {
    lateinit var chatViewHolder: ChatViewHolder
    lateinit var chatViewModel: ChatViewModel
    lateinit var repository: MessagesRepository
    /**
     * Every send, refresh and prompt works on this chat. While it is null, sendMessage does
     * nothing and refreshChat returns early.
     */
    var chat: SalesIQChat? = null
    var chid: String? = null
    var convId: String? = null
    var isTriggerChat = false
    /**
     * Stored in the view holder, so the holder and this fragment dismiss the same dialog.
     */
    var progressDialog: Dialog?
        get() = chatViewHolder.progressDialog
        set(value) {
            chatViewHolder.progressDialog = value
        }
    private var chatPrompt: Dialog? = null
    /**
     * The full input height in pixels, recorded the first time updateInputState sees a nonzero
     * height; 0 means it has not been measured yet.
     */
    private var inputHeight = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the application context, not the activity, so this shared static outlives the
        // fragment's view.
        LiveChatUtil.appContext = view.context.applicationContext
        // Created before the load action below, since refreshChat and every send read it.
        repository = MessagesRepository(view.context)
        repository.settings()
        chatViewModel = ChatViewModel(view.context, this)
        chatViewHolder = ChatViewHolder(view, this)
        convId = arguments?.getString("conv_id")
        chid = arguments?.getString("chid")
        isTriggerChat = arguments?.getBoolean("is_trigger_chat") == true
        chatViewHolder.sendButton.setOnClickListener { onSend() }
        chatViewHolder.msgEditText.setOnEditorActionListener(KeyboardHideListener(this))
        // Weak, so showChat can reach this screen without keeping a destroyed fragment in memory.
        shown = WeakReference(this)
        // Runs now, before the deferred init action below is queued.
        ChatLoadAction(this).invoke()
        // Posted so it runs after the current layout pass. It reads chat?.chid after the load
        // action has run, and an init error is shown as a toast.
        view.post(DeferredAction(false, object : InitListener {
            override fun onInitSuccess() {}

            override fun onInitError(code: Int, message: String?) = handleCallback(this@ChatFragment, message, code)
        }, chat?.chid))
    }

    override fun onResume() {
        super.onResume()
        view?.post(ChatRefreshAction(this)::invoke)
    }

    private fun onSend() {
        // Blank input returns before the box is cleared, so it stays as typed.
        val text = chatViewHolder.msgEditText.text.toString().trim()
        if (text.isEmpty()) return
        // Cleared before any prompt opens; each prompt listener receives the text and can put it
        // back.
        chatViewHolder.msgEditText.setText("")
        val current = chat
        val builder = AlertDialog.Builder(requireContext())
        // Branch order matters: the email and masking checks only run for a real chat that has not
        // ended. Example: typing an email address when there is no chat yet gives the start
        // prompt, not the email prompt.
        when {
            // No real chat yet (null, or a placeholder chid). The question is saved under that
            // chid, and only this prompt is kept in chatPrompt for hideChatPrompt.
            current?.chid == null || current.chid == "temp_chid" || current.chid == "trigger_temp_chid" -> {
                chatViewModel.saveQuestion(current?.chid, text)
                chatPrompt = builder.setMessage(R.string.chat_start_prompt)
                    .setPositiveButton(R.string.chat_start, ChatDialogClickListener(this, text, 2))
                    .setNegativeButton(R.string.chat_cancel, ChatDialogClickListener(this, text, 5))
                    .setOnCancelListener(DialogCancelListener(this, text, 0)).show()
            }
            current.status == 4 -> builder.setMessage(R.string.chat_ended_prompt)
                .setPositiveButton(R.string.chat_start, ChatDialogClickListener(this, text, 8))
                .setOnCancelListener(DialogCancelListener(this, text, 2)).show()
            // The whole trimmed text must match the email pattern; an address inside a sentence
            // falls through to the masking check.
            Patterns.EMAIL_ADDRESS.matcher(text).matches() -> builder.setMessage(R.string.chat_email_prompt)
                .setPositiveButton(R.string.chat_add_email, ChatDialogClickListener(text, this))
                .setNegativeButton(R.string.chat_send_as_typed, ChatDialogClickListener(this, text, 1))
                .setOnDismissListener(DialogDismissListener(2, this)).show()
            // Masking would change the text, so the visitor chooses between the masked version and
            // the text as typed.
            LiveChatUtil.getMaskedMessage(text) != text -> builder.setMessage(R.string.chat_mask_prompt)
                .setPositiveButton(R.string.chat_mask, ChatDialogClickListener(this, text, 0))
                .setNegativeButton(R.string.chat_send_as_typed, ChatDialogClickListener(this, text, 1))
                .setOnCancelListener(DialogCancelListener(this, text, 1))
                .setOnDismissListener(DialogDismissListener(0, this)).show()
            else -> sendMessage(text, null)
        }
    }

    /** Keeps the message, shows it, and sends it to the server. */
    fun sendMessage(text: String?, replyTo: String?, value: String? = null) {
        val current = chat ?: return
        val message = Message(UUID.randomUUID().toString(), current.chid, Message.Type.Text, text, Message.Status.Sending)
        message.value = value
        // Saved and refreshed first so the row appears as Sending, then sent and refreshed again
        // to show the stored status. All of it stops if the lifecycle scope is cancelled.
        lifecycleScope.launch {
            MessageStore(repository).save(message, false)
            refreshChat()
            MessageSender(repository).send(message.id, message.type)
            refreshChat()
        }
    }

    /** An answer to the department's form: shown in the list and counted. */
    fun sendFormMessage(text: String?) {
        val deptid = chat?.deptid
        // Counted per department id, null included. isAllFormMessagesReceived compares this count
        // with the department's form size; the third call for a three-message form makes it true.
        chatViewModel.formMessages[deptid] = (chatViewModel.formMessages[deptid] ?: 0) + 1
        // Added only to the view, as Sent; it is not saved or sent here.
        chatViewHolder.addLocalMessage(Message(UUID.randomUUID().toString(), chat?.chid, Message.Type.Text, text, Message.Status.Sent))
    }

    /** Starts a conversation with the question, then sends it as the chat's first message. */
    fun startChat(text: String?) {
        // Not cancelable, so it blocks the screen until the start finishes; it is dismissed and
        // cleared on both outcomes.
        progressDialog = AlertDialog.Builder(requireContext()).setMessage(R.string.chat_starting).setCancelable(false).show()
        updateInputState(false)
        lifecycleScope.launch {
            // Uses the chat's visitor id, or the stored user id when there is no chat or the chat
            // has none.
            val started = ChatSessionStarter(chat?.visitorid ?: SettingsStore.userId(), text, isTriggerChat).start().await()
            ViewBackgroundUtil.dismissDialog(progressDialog)
            progressDialog = null
            updateInputState(true)
            if (started == null) {
                handleCallback(this@ChatFragment, getString(R.string.chat_start_failed), -1)
            } else {
                // Order matters. The question is cleared under the old placeholder chid before
                // loadChat replaces chat, and sendMessage runs afterwards so the message gets the
                // new chid.
                chatViewModel.saveQuestion(chat?.chid, null)
                loadChat(started, null, false)
                sendMessage(text, null)
            }
        }
    }

    fun hideChatPrompt() {
        ViewBackgroundUtil.dismissDialog(chatPrompt)
    }

    fun restoreText(editText: EditText, text: String?) {
        editText.setText(text)
        editText.setSelection(editText.length())
    }

    /** Enables or disables the input; its container's height animates open or shut. */
    fun updateInputState(enabled: Boolean) {
        val container = chatViewHolder.inputContainer as ConstraintLayout
        // Example: disabling a 120 px container first records 120 and shrinks it to 0, and
        // enabling later grows it from 0 back to 120. If the height is still 0 on the first call,
        // nothing is recorded and the next call tries again.
        if (inputHeight == 0) inputHeight = container.height
        chatViewHolder.msgEditText.isEnabled = enabled
        chatViewHolder.sendButton.isEnabled = enabled
        // Full opacity is restored only when enabling; disabling leaves the opacity as it is.
        if (enabled) fadeInput(1f)
        val from = container.height
        // Animates from the current height to the open height or to 0 over 200 ms; the updater
        // receives that start height.
        ValueAnimator.ofInt(from, if (enabled) inputHeight else 0).apply {
            duration = 200
            addUpdateListener(AnimationHeightUpdater(container, 0, this@ChatFragment, from, chatViewHolder))
            start()
        }
    }

    fun resendMessage(message: Message) {
        lifecycleScope.launch {
            // Resends the stored message by id without saving it again, then refreshes to show its
            // new status.
            MessageSender(repository).send(message.id, message.type)
            refreshChat()
        }
    }

    /** A failed message offers to be sent again. */
    fun onMessageClick(message: Message) {
        if (Message.Status.isFailed(message.status)) {
            AlertDialog.Builder(requireContext()).setMessage(R.string.chat_resend_prompt)
                .setPositiveButton(R.string.chat_resend, MessageDialogListener(this, message, 0)).show()
        }
    }

    /** A prompt for the typed text closed (302: masking, 305: email): the input takes focus again. */
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 302 || requestCode == 305) {
            chatViewHolder.msgEditText.requestFocus()
            scrollToBottom()
        }
    }

    fun scrollToBottom() {
        chatViewHolder.scrollTo(chatViewHolder.messageCount() - 1)
    }

    fun fadeInput(alpha: Float) {
        chatViewHolder.inputContainer.alpha = alpha
    }

    /** Asks for consent before the chat goes on; declining closes the screen. */
    fun showChatConsent(chat: SalesIQChat?, config: JsonObject?) {
        AlertDialog.Builder(requireContext())
            .setMessage(config?.get("text")?.asString ?: getString(R.string.chat_consent))
            .setPositiveButton(R.string.chat_accept) { dialog, _ ->
                (dialog as Dialog).setOnDismissListener(null)
                chat?.status = 2
                loadChat(chat, chatViewModel.getQuestionBlocking(chat?.chid), false)
            }
            .setOnDismissListener(DialogDismissListener(1, this)).show()
    }

    /** Shows the chat's messages, puts its pending question back into the input and, when asked, scrolls to the end. */
    fun loadChat(chat: SalesIQChat?, question: String?, scroll: Boolean) {
        // Assigned first because refreshChat reads chat.
        this.chat = chat
        refreshChat()
        if (question != null) restoreText(chatViewHolder.msgEditText, question)
        // The index is taken now, and the scroll is posted so it runs after the list has taken in
        // the new messages.
        if (scroll) chatViewHolder.messageList.post(ChatIndexAction(chatViewHolder.messageCount() - 1, this)::invoke)
    }

    /** Reads the chat's messages again; a last message carrying a rating asks for feedback. */
    fun refreshChat() {
        val chid = chat?.chid ?: return
        val messages = repository.dataSource().messagesOf(chid)
        // Flags only the final message; with an empty list nothing is flagged.
        messages.lastOrNull()?.isLastMessage = true
        chatViewHolder.showMessages(messages)
        // Checked on every refresh, so each refresh whose last message carries a rating launches
        // another feedback coroutine.
        messages.lastOrNull()?.takeIf { it.attachment?.rating != null }?.let {
            lifecycleScope.launch { feedbackExpiryCoroutine(it, this@ChatFragment) }
        }
    }

    /** A tap on a message's image (its card's, or its widget's) opens the image. */
    override fun onImageClick(message: Message) {
        // The message's image URL wins; only when it is null is the input card's image resolved
        // instead.
        LiveChatUtil.openUrl(MessageImageUtil.getImageUrl(message) ?: MessageImageUtil.resolve(message.meta?.inputCard?.image))
    }

    /** Sends the answer's text, with its value (or the option's id) for the server. */
    override fun sendWidgetResponse(text: String?, type: Message.Type?, value: String?, id: String?) {
        // The widget type is not passed on. Value wins over id, so an option without a value is
        // sent with its id.
        sendMessage(text, null, value ?: id)
    }

    override fun onKeyboardRequested() {
        chatViewHolder.msgEditText.requestFocus()
        LiveChatUtil.showKeyboard(chatViewHolder.msgEditText)
    }

    companion object {
        private var shown: WeakReference<ChatFragment>? = null

        @JvmStatic
        fun handleIndex(index: Int, fragment: ChatFragment) {
            fragment.chatViewHolder.scrollTo(index)
        }

        /** The open chat screen shows this chat. */
        @JvmStatic
        fun showChat(chat: SalesIQChat?) {
            // Does nothing when no screen has been created or it has been collected; otherwise it
            // loads the chat and scrolls to the end.
            shown?.get()?.loadChat(chat, null, true)
        }

        @JvmStatic
        fun handleCallback(fragment: ChatFragment, message: String?, code: Int) {
            // The error message and code are formatted into the failure string and shown in a long
            // toast.
            Toast.makeText(fragment.context, fragment.getString(R.string.chat_failed, message, code), Toast.LENGTH_LONG).show()
        }
    }
}
