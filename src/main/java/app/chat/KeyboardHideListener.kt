/*
 * Hides the soft keyboard from the message input when the editor action is Done or an Enter
 * key-down event arrives.
 */
package app.chat

import android.app.Activity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

internal class KeyboardHideListener(private val chat: ChatFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            val imm = chat.context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(chat.chatViewHolder.msgEditText.windowToken, 0)
        }
        // Returning false leaves the action unconsumed, so the text view's default handling for it
        // still runs.
        return false
    }
}
