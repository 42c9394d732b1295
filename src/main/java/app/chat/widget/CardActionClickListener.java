/*
 * Opens a display-card action's link when clicked, passing the action fixed at construction and
 * the clicked view's context to the shared URI handler.
 */
package app.chat.widget;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

public final class CardActionClickListener implements View.OnClickListener {
    public final Message.Meta.DisplayCard.Action action;

    public CardActionClickListener(Message.Meta.DisplayCard.Action action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        LiveChatUtil.handleUri(view.getContext(),this.action.getLink());
    }
}
