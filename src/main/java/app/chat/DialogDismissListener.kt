/*
 * Runs a follow-up action when a dialog is dismissed, chosen by kind. Kinds 0 and 2 pass result
 * codes 302 and 305 to the fragment's handleResult, kinds 1 and 3 finish its activity, and any
 * other kind completes a deferred with false.
 */
package app.chat

import android.content.DialogInterface
import dialogs.CompletionActions
import kotlinx.coroutines.CompletableDeferred

/**
 * Target must be a ChatFragment for kinds 0 to 3 and a CompletableDeferred<Boolean> for any other
 * kind, or the cast throws.
 */
internal class DialogDismissListener(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> {
                (target as ChatFragment).handleResult(302, 0, null)
            }
            1 -> {
                // closes the hosting activity
                (target as ChatFragment).activity?.finish()
            }
            2 -> {
                (target as ChatFragment).handleResult(305, 0, null)
            }
            3 -> {
                // closes the hosting activity
                (target as ChatFragment).activity?.finish()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                CompletionActions.complete(target as CompletableDeferred<Boolean>, false)
            }
        }
    }
}
