/*
 * Row tests for card messages from the "cards" sample, run with only "callback" registered as a
 * client action. Each test opens a chat in a given status holding chosen ids and reads each row's
 * views, whose visibility depends on the message content, its position and the chat status. Taps
 * are then followed to opened URIs, detail fragments or messages received by the server.
 */
package app.chat.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.fragment.CardDetailFragment;
import app.chat.fragment.DetailFragment;
import java.time.Duration;
import org.junit.Test;

public class MessageListTest extends ChatRows {
    /**
     * a1 shows title, description, article label, two articles and two actions left after
     * filtering; its image's center pixel and the URL opened by tapping it carry the same hex
     * value. a2 hides its description, label and image, and hides the card container once no
     * action remains.
     */
    @Test
    public void articleCardShowsItsPartsAndDropsUnregisteredActions() throws Exception {
        open(2, "a1", "a2");
        ArticleCardViewHolder first = row(0);
        assertEquals("Getting started", first.cardTitle.getText().toString());
        assertEquals(View.VISIBLE, first.cardDescription.getVisibility());
        assertEquals(View.VISIBLE, first.articlesLabel.getVisibility());
        assertEquals(2, first.articlesList.getAdapter().getItemCount());
        assertEquals(2, first.actionsAdapter.getItemCount());
        waitForImage(first.cardImage, 0xE53935);
        first.cardImage.performClick();
        assertTrue(opened().endsWith("images/a1.png?color=E53935"));
        ArticleCardViewHolder second = row(1);
        assertEquals(View.GONE, second.cardDescription.getVisibility());
        assertEquals("label hidden only for an explicit true", View.GONE, second.articlesLabel.getVisibility());
        assertEquals("no action left", View.GONE, second.cardContainer.getVisibility());
        assertEquals(View.GONE, second.cardImage.getVisibility());
    }

    /**
     * The action is only offered on the last message of an open chat: c2 before c1 hides it.
     * Tapping c1's action adds a CardDetailFragment tagged with its class name whose "data"
     * argument holds the label, and its close button removes it. Reopened under status 4, c2 loses
     * the action even as the last message; under status 6 it shows the default label.
     */
    @Test
    public void cardMessageOpensItsDetailOnlyAsTheLastOfAnOpenChat() throws Exception {
        open(2, "c2", "c1");
        CardMessageViewHolder earlier = row(0);
        assertEquals(View.GONE, earlier.actionContainer.getVisibility());
        assertEquals(View.GONE, earlier.cardImage.getVisibility());
        CardMessageViewHolder last = row(1);
        assertEquals("Track order", last.actionLabel.getText().toString());
        last.actionContainer.performClick();
        idle();
        CardDetailFragment detail = (CardDetailFragment) controller.get().getSupportFragmentManager().findFragmentByTag(CardDetailFragment.class.getName());
        assertTrue(detail.getArguments().getString("data").contains("Track order"));
        detail.getView().findViewById(R.id.detail_close).performClick();
        idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag(CardDetailFragment.class.getName()));

        open(4, "c2");
        assertEquals("closed chat", View.GONE, ((CardMessageViewHolder) row(0)).actionContainer.getVisibility());
        open(6, "c2");
        assertEquals("the default label", "View details", ((CardMessageViewHolder) row(0)).actionLabel.getText().toString());
    }

    /**
     * Under status 5 neither row shows the hint. The detail fragment is absent 100 ms after the
     * tap but present by 250 ms, so it opens with a delay in that window. Under status 3, i2 alone
     * shows the hint.
     */
    @Test
    public void inputCardOpensItsDetailLaterAndShowsTheHintAlone() throws Exception {
        open(5, "i1", "i2");
        InputCardViewHolder withImage = row(0);
        assertEquals(View.GONE, withImage.inputHint.getVisibility());
        InputCardViewHolder last = row(1);
        assertEquals("Respond", last.actionLabel.getText().toString());
        assertEquals(View.GONE, last.inputHint.getVisibility());
        last.actionContainer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DetailFragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DetailFragment));

        open(3, "i2");
        assertEquals("placeholder when neither image nor action shows", View.VISIBLE, ((InputCardViewHolder) row(0)).inputHint.getVisibility());
    }

    /**
     * r1's card is MATCH_PARENT (-1) and r2's WRAP_CONTENT (-2). r1 makes one chip per non-empty
     * phrase and rebinding must not add a second set. Tapping r2's first chip sends its text as a
     * chat message. Under status 4 the phrases are hidden.
     */
    @Test
    public void richCardShowsPhrasesOnceAndSendsATappedOne() throws Exception {
        open(2, "r1", "r2");
        RichCardViewHolder first = row(0);
        assertEquals(-1, first.cardLayout.getLayoutParams().width);
        assertEquals("empty phrases get no chip", 2, first.phrasesLayout.getChildCount());
        first.bind(fragment.getChat(), first.currentMessage);
        assertEquals("not stacked on rebind", 2, first.phrasesLayout.getChildCount());
        RichCardViewHolder second = row(1);
        assertEquals(-2, second.cardLayout.getLayoutParams().width);
        second.phrasesLayout.getChildAt(0).findViewById(R.id.phrases_content_layout).performClick();
        waitUntil(() -> !server.messages(chid).isEmpty());
        assertEquals("No, thanks", server.messages(chid).get(0).get("content"));

        open(4, "r2");
        assertEquals(View.GONE, ((RichCardViewHolder) row(0)).phrasesLayout.getVisibility());
    }

    /**
     * d1 lists seven elements, and the unsupported buy action leaves a maximum of one action per
     * element. Element 0 shows its container, title, one action and image, and its action opens
     * its URL. Element 1 hides its container but its image still opens. After scrolling 2000 px,
     * the holder at position 6 has no drawable and no action adapter. d2 lists one element.
     */
    @Test
    public void displayCardListsOneCardPerElementWithItsSupportedActions() throws Exception {
        open(2, "d1", "d2");
        DisplayCardViewHolder first = row(0);
        RecyclerView cards = first.getCardList();
        assertEquals(7, cards.getAdapter().getItemCount());
        assertEquals("buy is not supported", 1, first.maxActionCount);
        ElementViewHolder basic = (ElementViewHolder) cards.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, basic.container.getVisibility());
        assertEquals("Basic", basic.titleText.getText().toString());
        assertEquals(1, basic.actionList.getAdapter().getItemCount());
        waitForImage(basic.image, 0x00897B);
        basic.actionList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://example.com/basic", opened());
        cards.scrollToPosition(1);
        idle();
        ElementViewHolder pro = (ElementViewHolder) cards.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, pro.container.getVisibility());
        pro.image.performClick();
        assertTrue(opened().endsWith("images/e2.png?color=3949AB"));
        cards.scrollBy(2000, 0);
        idle();
        ElementViewHolder recycled = (ElementViewHolder) cards.findViewHolderForAdapterPosition(6);
        assertNull(recycled.image.getDrawable());
        assertNull(recycled.actionList.getAdapter());
        DisplayCardViewHolder second = row(1);
        assertEquals(1, second.getCardList().getAdapter().getItemCount());
    }
}
