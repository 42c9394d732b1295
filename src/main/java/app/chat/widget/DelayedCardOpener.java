/*
 * Runnable that opens the detail fragment for an input card; InputCardViewHolder posts it with a
 * delay. It reads the holder's current message when it runs, not when it is created, serializes
 * that message's meta to JSON under "data", and adds the fragment over the activity content on the
 * back stack.
 */
package app.chat.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.api.GsonHolder;
import app.chat.callback.ClickListener;
import app.chat.fragment.DetailFragment;

public final class DelayedCardOpener implements Runnable {
    public final InputCardViewHolder holder;

    public DelayedCardOpener(InputCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        AppCompatActivity activity = (AppCompatActivity) holder.actionContainer.getContext();
        FragmentManager manager = activity.getSupportFragmentManager();
        DetailFragment detailFragment = new DetailFragment();
        // The dismiss listener is set before the transaction begins, with 2 and this runnable
        // passed unchanged.
        detailFragment.dismissListener = new ClickListener(2, this);
        Bundle args = new Bundle();
        args.putString("data", GsonHolder.gson.toJson(holder.currentMessage.getMeta()));
        detailFragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(android.R.id.content,detailFragment, null);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the delayed commit proceed even if the activity has already
        // saved its state, at the cost that this transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
