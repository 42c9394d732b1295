/*
 * Applies each frame of an integer ValueAnimator as the container's height. In mode 0 it also
 * keeps the chat scrolled to the bottom as the height changes. On any frame where the input
 * container's vertical bias is 0 and the measured height differs from the starting height, it
 * fades the input and dismisses the progress dialog.
 */
package app.chat

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import util.ViewBackgroundUtil
import viewholder.ChatViewHolder

internal class AnimationHeightUpdater(
    private val container: ConstraintLayout,
    private val mode: Int,
    private val chat: ChatFragment,
    private val initialHeight: Int,
    private val binding: ChatViewHolder
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The cast requires an animator built with int values, for example ofInt; float values
        // would throw ClassCastException here.
        val value = animator.animatedValue as Int
        val layoutParams = container.layoutParams
        layoutParams.height = value
        container.layoutParams = layoutParams
        if (mode == 0) {
            chat.scrollToBottom()
        }
        val inputContainer = chat.chatViewHolder.inputContainer
        if ((inputContainer.layoutParams as ConstraintLayout.LayoutParams).verticalBias == 0f && initialHeight != container.measuredHeight) {
            chat.fadeInput(0.1f)
            ViewBackgroundUtil.dismissDialog(binding.progressDialog)
        }
    }
}
