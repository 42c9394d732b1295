/*
 * Pops the back stack of the activity that the target's actionContainer view belongs to, so that
 * view's context must be an AppCompatActivity.
 */
package app.chat.callback;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.widget.CardMessageViewHolder;
import app.chat.widget.DelayedCardOpener;

/**
 * Closes a card's detail screen: kind 3 was opened by a CardMessageViewHolder, kind 2 by a
 * DelayedCardOpener; either way the activity's back stack is popped.
 */
public final class ClickListener implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Only kind 3 reads the target as a CardMessageViewHolder; every other kind casts it to a
        // DelayedCardOpener.
        View anchor = kind == 3 ? ((CardMessageViewHolder) target).actionContainer : ((DelayedCardOpener) target).holder.actionContainer;
        ((AppCompatActivity) anchor.getContext()).getSupportFragmentManager().popBackStack();
    }
}
