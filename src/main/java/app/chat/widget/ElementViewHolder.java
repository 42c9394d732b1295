/*
 * The constructor only stores the root view; every field starts null and must be assigned before
 * anything reads it.
 */
package app.chat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of one card of a display card's carousel; CardElementAdapter fills these fields.
 */
public final class ElementViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public ImageView image;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * The list that shows this element's actions.
     */
    public RecyclerView actionList;

    public ElementViewHolder(View view) {
        super(view);
    }
}
