/*
 * When a chat dialog is cancelled, puts the typed text back into the message input, but only if
 * the fragment has no progress dialog showing.
 */
package app.chat

import android.content.DialogInterface

internal class DialogCancelListener(private val chat: ChatFragment,
                                    private val text: String?, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Every kind value runs the same check and restore, so kind does not change the outcome.
        if (kind == 0) {
            if (chat.progressDialog == null) {
                chat.restoreText(chat.chatViewHolder.msgEditText, text)
            }
        } else if (kind == 1) {
            if (chat.progressDialog == null) {
                chat.restoreText(chat.chatViewHolder.msgEditText, text)
            }
        } else {
            if (chat.progressDialog == null) {
                chat.restoreText(chat.chatViewHolder.msgEditText, text)
            }
        }
    }
}
