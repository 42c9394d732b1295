/*
 * When a dialog button is pressed, dismisses the dialog and resends the bound message.
 */
package app.chat

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.domain.entities.Message

internal class MessageDialogListener(private val chat: ChatFragment, private val message: Message, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // All kinds do the same work; kind 0 tolerates a null dialog, while the other kinds throw
        // on one because of the non-null assertion.
        when (kind) {
            0 -> {
                // dismisses and resends
                dialog?.dismiss()
                chat.resendMessage(message)
            }
            1 -> {
                // dismisses and resends
                dialog!!.dismiss()
                chat.resendMessage(message)
            }
            else -> {
                // dismisses and resends
                dialog!!.dismiss()
                chat.resendMessage(message)
            }
        }
    }
}
