/*
 * The element is found by the row's adapter position at tap time, not at bind time, so it follows
 * moves in the list; its image address is resolved before LiveChatUtil.handleUri opens it.
 */
package app.chat.widget;

import android.view.View;

import app.chat.image.MessageImageUtil;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * A tap on a carousel card's image opens that element's image.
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
        // Entries of elements are cast one by one to Element.
        Message.Meta.DisplayCard.Element element = (Message.Meta.DisplayCard.Element) adapter.elements.get(holder.getAdapterPosition());
        LiveChatUtil.handleUri(view.getContext(), MessageImageUtil.resolve(element.getImage()));
    }
}
