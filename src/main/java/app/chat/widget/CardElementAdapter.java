/*
 * Binds each display-card element of one message to a card in the card list of a
 * DisplayCardViewHolder. onCreateViewHolder inflates each card once, sizes it from the screen
 * width, the owner's card margin and an inset that depends on whether an avatar is shown, and
 * caches its child views on an ElementViewHolder. onBindViewHolder then fills the image, title,
 * formatted subtitle and a nested action list from the element at that position. Before it builds
 * the nested ElementActionAdapter, it removes unregistered client actions from the list the
 * element returned.
 */
package app.chat.widget;

import android.graphics.PorterDuff;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.actions.ClientActionRegistry;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;
import continuation.ContinuationCallbacks;
import app.chat.text.MessageTextUtil;
import metrics.DimensionUtil;
import styling.ChatColorUtil;

import java.util.List;

public final class CardElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The element list is read by position. When it is null, the adapter reports no items.
     */
    public final List elements;
    public final Message message;
    /**
     * The owning view holder is passed on to each ElementActionAdapter and supplies the card
     * margin used to size cards.
     */
    public final DisplayCardViewHolder owner;

    public CardElementAdapter(DisplayCardViewHolder displayCardViewHolder, List list, Message message) {
        this.owner = displayCardViewHolder;
        this.elements = list;
        this.message = message;
    }

    /**
     * Fills one card in a fixed order: spacer, image, title, subtitle, the nested action list,
     * then the image click listener. The spacer check reads getAdapterPosition, while the element
     * is read at the bound position.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ElementViewHolder elementViewHolder = (ElementViewHolder) viewHolder;
        int holderPosition = elementViewHolder.getAdapterPosition();
        ImageView imageView = elementViewHolder.image;
        RecyclerView recyclerView = elementViewHolder.actionList;
        View linearLayout = elementViewHolder.container;
        // Only the first card gets the leading spacer
        if (holderPosition == 0) {
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            // The spacer is 52 dp wide next to an avatar; otherwise it takes the shared left
            // spacing from ChatMessageViewHolder.
            if (ChatMessageViewHolder.isAvatarShown()) {
                layoutParams.width = DimensionUtil.dpToPx(52.0f);
            } else {
                layoutParams.width = ChatMessageViewHolder.getLeftSpacing();
            }
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a recycled holder at a later position takes up no
            // spacer width.
            linearLayout.setVisibility(View.GONE);
        }
        Message.Meta.DisplayCard.Element element = (Message.Meta.DisplayCard.Element) this.elements.get(position);
        // A null image clears imageView and its pending load.
        if (element.getImage() != null) {
            ContinuationCallbacks.loadImage(imageView, element.getImage());
        } else {
            imageView.setImageDrawable(null);
            imageView.setTag(null);
        }
        elementViewHolder.titleText.setText(element.getTitle());
        // The subtitle goes through the shared formatter with the message as context. Links in it
        // are tappable because onCreateViewHolder gives the subtitle view a LinkMovementMethod.
        MessageTextUtil.formatter.setText(elementViewHolder.subtitleText, element.getSubTitle(), message, true, false, true);
        List actions = element.getActions();
        // The adapter is cleared first so a recycled holder never shows the previous element's
        // actions when this element has none left.
        recyclerView.setAdapter(null);
        if (actions != null) {
            // Drop client actions that are not supported
            for (int size = actions.size() - 1; size >= 0; size--) {
                Message.Meta.DisplayCard.Action action = (Message.Meta.DisplayCard.Action) actions.get(size);
                // Null actions are kept, and the type compare ignores case. Only client actions
                // missing from registeredNames are dropped.
                if (action != null && "client_action".equalsIgnoreCase(LiveChatUtil.getString(action.getType())) && !ClientActionRegistry.registeredNames.contains(action.getClientActionName())) {
                    // The removal edits the list that getActions returned, not a copy made here.
                    actions.remove(action);
                }
            }
            if (actions.size() > 0) {
                // Each bind sets a fresh vertical LinearLayoutManager before attaching the new
                // action adapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(new ElementActionAdapter(owner, element.getId(), actions, message));
            }
        }
        // The listener is set on every bind, including when the image was cleared above.
        imageView.setOnClickListener(new ElementClickListener(this, elementViewHolder));
    }

    /**
     * Builds and styles the card views once per holder; all per-element content is left to
     * onBindViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elements_layout, viewGroup, false);
        ElementViewHolder elementViewHolder = new ElementViewHolder(view);
        View cardLayout = (LinearLayout) view.findViewById(R.id.card_element_layout);
        // The inset is 52 dp when an avatar is shown and 16 dp otherwise.
        int horizontalInset = ChatMessageViewHolder.isAvatarShown() ? DimensionUtil.dpToPx(52) : DimensionUtil.dpToPx(16);
        DisplayCardViewHolder displayCardViewHolder = this.owner;
        // Example at density 3: screen 1080 px, card margin 40 px, inset dpToPx(16) = 48 px,
        // giving a width of 1080 - (40 + 48) = 992 px. The height -2 is WRAP_CONTENT.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ChatMessageViewHolder.getScreenWidth() - (displayCardViewHolder.getCardMargin() + horizontalInset), -2);
        // An 8 dp right margin separates neighbouring cards in the list.
        layoutParams.setMargins(0, 0, DimensionUtil.dpToPx(8.0f), 0);
        cardLayout.setLayoutParams(layoutParams);
        // The background is a rounded drawable in the theme's message background color, using the
        // shared corner radius.
        cardLayout.setBackground(ChatColorUtil.createRoundedDrawable(ChatColorUtil.resolveColor(cardLayout.getContext(), R.attr.livechatcore_message_bgColor), ChatMessageViewHolder.getCornerRadius(), 0, 0));
        elementViewHolder.container = (LinearLayout) view.findViewById(R.id.card_content_layout);
        elementViewHolder.image = (ImageView) view.findViewById(R.id.card_image);
        TextView textView = (TextView) view.findViewById(R.id.card_title);
        elementViewHolder.titleText = textView;
        textView.setTypeface(DimensionUtil.fonts().titleTypeface);
        TextView textView2 = (TextView) view.findViewById(R.id.card_subtitle);
        elementViewHolder.subtitleText = textView2;
        textView2.setTypeface(DimensionUtil.fonts().bodyTypeface);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.card_action_recycler);
        elementViewHolder.actionList = recyclerView;
        // getBackground() is dereferenced, so the layout must give the action list a background.
        // SRC_ATOP keeps that background's shape and paints it in the bottom-sheet title color.
        recyclerView.getBackground().setColorFilter(ChatColorUtil.resolveColor(elementViewHolder.actionList.getContext(), R.attr.livechatcore_bottomSheet_title_bgColor), PorterDuff.Mode.SRC_ATOP);
        elementViewHolder.subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
        return elementViewHolder;
    }

    /**
     * A null element list counts as zero cards.
     */
    @Override
    public final int getItemCount() {
        List list = this.elements;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
