package app.chat.widget;

import android.view.View;

/**
 * A tap on a carousel card's image reaches the chat's onImageClick with the message.
 */
public final class ElementClickListener implements View.OnClickListener {
    public final CardElementAdapter adapter;
    public final ElementViewHolder holder;

    public ElementClickListener(CardElementAdapter adapter, ElementViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        adapter.owner.widgetHandler.onImageClick(adapter.message);
    }
}
