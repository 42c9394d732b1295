/*
 * Binds a chat message shown as a card: the title comes from the message content, and an optional
 * description, article list, image and action list come from the message's display card meta.
 * Everything after the title is touched only when the meta and its display card both exist.
 * Without them, those views keep whatever an earlier bind of this recycled row left. Client
 * actions whose names are missing from the shared registry are removed from the card's action list
 * before that list reaches the actions adapter.
 */
package app.chat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.List;

import app.chat.actions.ClientActionRegistry;
import app.chat.articles.ArticleAdapter;
import app.chat.click.PhraseClickListener;
import app.chat.image.MessageImageUtil;
import callbacks.ChatActionListener;
import app.chat.text.MessageTextUtil;
import continuation.ContinuationCallbacks;

public final class ArticleCardViewHolder extends ChatMessageViewHolder {
    public LinearLayout cardContainer;
    public TextView timeText;
    public RecyclerView actionsList;
    public ChatActionListener actionListener;
    public ActionsAdapter actionsAdapter;
    public LinearLayoutManager actionsLayoutManager;
    public RecyclerView articlesList;
    public LinearLayoutManager articlesLayoutManager;
    public LinearLayout articlesContainer;
    public TextView articlesLabel;
    public TextView cardTitle;
    public TextView cardDescription;
    public ImageView cardImage;

    public ArticleCardViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(final SalesIQChat chat,final Message message) {
        super.bind(chat,message);

        MessageTextUtil.setCardText(cardTitle, message.getContent(), message, isOwnMessage());

        if (message.getMeta() != null && message.getMeta().getDisplayCard() != null) {
            if (message.getMeta().getDisplayCard().getDescription() != null) {
                cardDescription.setVisibility(View.VISIBLE);
                // The description is HTML-unescaped before it goes to the shared formatter; the
                // three boolean flags are passed to it unchanged.
                MessageTextUtil.formatter.setText(cardDescription, LiveChatUtil.unescapeHtml(message.getMeta().getDisplayCard().getDescription()), message, true, false, true);

        } else {
                cardDescription.setVisibility(View.GONE);
            }
            List<Object> articles = message.getMeta().getDisplayCard().getArticles();
            if (articles != null && articles.size() > 0) {
                articlesContainer.setVisibility(View.VISIBLE);
                // Boolean.TRUE.equals treats a null hide flag as false, so the label shows unless
                // the flag is explicitly true.
                if (Boolean.TRUE.equals(message.getMeta().getDisplayCard().isHideLabel())) {
                    articlesLabel.setVisibility(View.GONE);
                }
                else {
                    articlesLabel.setVisibility(View.VISIBLE);
                }
                articlesList.setLayoutManager(articlesLayoutManager);
                // A new article adapter is built on every bind, so a recycled row never keeps the
                // previous message's articles.
                articlesList.setAdapter(new ArticleAdapter(this, articles));
            }
            else {
                articlesContainer.setVisibility(View.GONE);
            }
            // Visibility is decided by the display-image helper, but the URL that is loaded is
            // read directly from the display card; 10f is passed to the loader unchanged.
            if (MessageImageUtil.getDisplayImage(message) != null) {
                cardImage.setVisibility(View.VISIBLE);
                ContinuationCallbacks.loadImage(cardImage, message.getMeta().getDisplayCard().getImage(), 10f);
             } else {
                cardImage.setVisibility(View.GONE);
            }
            if (message.getMeta().getDisplayCard().getActions() != null) {
                List<Message.Meta.DisplayCard.Action> actions = message.getMeta().getDisplayCard().getActions();
                // Drop client actions whose names are not registered
                for (int index = actions.size() - 1; index >= 0; index--) {
                    Message.Meta.DisplayCard.Action action = actions.get(index);
                    // The type is compared ignoring case; null entries and entries of any other
                    // type are always kept.
                    if (action != null && "client_action".equalsIgnoreCase(LiveChatUtil.getString(action.getType()))) {
                        String name = LiveChatUtil.getString(action.getClientActionName());
                        if (!ClientActionRegistry.registeredNames.contains(name)) {
                            actions.remove(index);
                        }
                    }
                }
                // If every action was filtered out, the whole action container is hidden, just as
                // when the card has no actions.
                if (actions.size() > 0) {
                    cardContainer.setVisibility(View.VISIBLE);
                    actionsList.setLayoutManager(actionsLayoutManager);
                    actionsAdapter = new ActionsAdapter(this, actions,message);
                    actionsList.setAdapter(actionsAdapter);
                } else {
                    cardContainer.setVisibility(View.GONE);
                }
            } else {
                cardContainer.setVisibility(View.GONE);
            }
            timeText.setText(message.getFormattedClientTime());
            // The image click listener is attached whether or not the image is visible; 11 is
            // passed to the shared phrase listener unchanged.
            cardImage.setOnClickListener(new PhraseClickListener(this, 11, message));
        }
   }
}
