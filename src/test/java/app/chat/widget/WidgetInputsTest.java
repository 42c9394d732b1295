/*
 * Drives the chat's widget rows through taps and checks what they show, which toasts they raise
 * and what reaches the server. Each test opens a chat with open, takes row holders by adapter
 * position and clicks their views. It then calls idle or waitUntil before asserting, so toasts,
 * dialogs and posted messages are in place. Dropdown options are shown in a dialog, not in the
 * row, so option and click look them up through ShadowDialog's latest dialog.
 */
package app.chat.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.history.ActionHistory;
import com.zoho.livechat.android.listeners.InitListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WidgetInputsTest extends ChatRows {
    /**
     * Returns the item view of the option at adapter position index in the newest dialog's
     * dropdown_options list. A holder exists only for rows that have been laid out, so callers
     * open the dialog and idle first; otherwise the holder is null and reading itemView throws.
     */
    private View option(int index) {
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.dropdown_options);
        return options.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Clicks a view of the newest dialog by id, then idles so its toast or dismissal has happened
     * before the next assert.
     */
    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void dropdownSelectsByItsRulesAndSubmitsLabelsAndValues() throws Exception {
        open("widgets", 2, "w2", "w1");
        DropdownInput multi = row(0);
        multi.itemView.findViewById(R.id.dropdown_button).performClick();
        idle();
        // With nothing chosen, submit is refused with the toast that names the minimum of 2; with
        // one chosen, the shorter form of that toast follows.
        click(R.id.dropdown_submit);
        assertEquals("Choose at least 2 to submit", ShadowToast.getTextOfLatestToast());
        option(0).performClick();
        click(R.id.dropdown_submit);
        assertEquals("Choose at least 2", ShadowToast.getTextOfLatestToast());
        option(1).performClick();
        option(2).performClick();
        // Two options are already chosen, so the third tap is refused with the maximum toast and
        // is not added, as the submitted content shows.
        assertEquals("You have chosen the most you can", ShadowToast.getTextOfLatestToast());
        click(R.id.dropdown_submit);
        waitUntil(() -> server.messages(chid).size() == 1);
        // Content joins the chosen labels with a comma and a space, while value carries each
        // choice as a JSON object holding both its value and its label.
        assertEquals("Cheese, Olives", server.messages(chid).get(0).get("content"));
        assertEquals("[{\"value\":\"c\",\"label\":\"Cheese\"},{\"value\":\"o\",\"label\":\"Olives\"}]", server.messages(chid).get(0).get("value"));

        DropdownInput single = row(1);
        single.itemView.findViewById(R.id.dropdown_button).performClick();
        idle();
        option(0).performClick();
        // In a single-choice dropdown, tapping a row drops the preselected value and makes that
        // row the only selection.
        assertNull("a row tap forgets the preselected value", single.preselectedValue);
        assertEquals("India", single.selectedValues.get(0).getLabel());
        click(R.id.dropdown_clear);
        assertTrue(single.selectedValues.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inlineAnswersSendAtOnceOrToggleWithinTheirBounds() throws Exception {
        open("widgets", 2, "m1", "s1");
        WidgetInput multi = row(0);
        LinearLayout answers = multi.itemView.findViewById(R.id.widget_options);
        answers.getChildAt(0).performClick();
        // With one answer chosen, the submit button stays dimmed at alpha 0.38; the second answer
        // brings it to full alpha, so the minimum here is two.
        assertEquals(0.38f, multi.submitButton.getAlpha(), 0.001f);
        answers.getChildAt(1).performClick();
        assertEquals(1f, multi.submitButton.getAlpha(), 0.001f);
        answers.getChildAt(2).performClick();
        assertEquals("You have chosen the most you can", ShadowToast.getTextOfLatestToast());
        // Tapping a chosen answer again removes it. Answers 0 and 1 were chosen, so only Login, at
        // index 1, is left, and index 2 then fits under the maximum again.
        answers.getChildAt(0).performClick();
        assertEquals(List.of("Login"), multi.selectedTexts);
        answers.getChildAt(2).performClick();
        multi.submitButton.performClick();
        waitUntil(() -> server.messages(chid).size() == 1);
        assertEquals("Login, Other", server.messages(chid).get(0).get("content"));

        WidgetInput single = row(1);
        single.itemView.findViewById(R.id.card_image).performClick();
        assertTrue(opened().endsWith("images/s1.png?color=F4511E"));
        ((LinearLayout) single.itemView.findViewById(R.id.widget_options)).getChildAt(1).performClick();
        // A single-choice answer is posted as soon as it is tapped, with no submit step, and
        // becomes the chat's second message.
        waitUntil(() -> server.messages(chid).size() == 2);
        assertEquals("No", server.messages(chid).get(1).get("content"));
    }

    @Test
    public void aClientActionRunsOncePerRecordedEntry() throws Exception {
        open("widgets", 2, "ca");
        DisplayCardViewHolder card = row(0);
        ElementViewHolder element = (ElementViewHolder) card.getCardList().findViewHolderForAdapterPosition(0);
        View action = element.actionList.findViewHolderForAdapterPosition(0).itemView;
        // The count is taken before the tap because entries is a static list that may already hold
        // entries.
        int recorded = ActionHistory.entries.size();
        action.performClick();
        assertEquals("tel:12345", opened());
        assertEquals(recorded + 1, ActionHistory.entries.size());
        // A second tap on the same action starts no activity, because the action runs only once
        // per recorded entry.
        action.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void deferredActionsShowTheKeyboardOrHandOnTheInitResult() throws Exception {
        open("files", 2, "f1");
        FileAttachmentViewHolder file = row(0);
        // The form taking a view and a holder, with true, moves focus to the message field.
        new DeferredAction(file.itemView, file, true).run();
        assertTrue(fragment.chatViewHolder.msgEditText.hasFocus());
        List<String> results = new ArrayList<>();
        InitListener listener = new InitListener() {
            @Override public void onInitSuccess() { results.add("ok"); }
            @Override public void onInitError(int code, String message) { results.add(code + ""); }
        };
        // The listener forms report through the listener before run returns. A known chat id gives
        // onInitSuccess and an unknown one gives onInitError with 404, but with the flag true even
        // an unknown id gives success.
        new DeferredAction(false, listener, chid).run();
        new DeferredAction(false, listener, "unknown").run();
        new DeferredAction(true, listener, "unknown").run();
        assertEquals(List.of("ok", "404", "ok"), results);
    }
}
