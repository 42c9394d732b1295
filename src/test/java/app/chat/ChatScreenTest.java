/*
 * Robolectric tests for the chat screen, built on the ChatRows helpers: a local ChatServer,
 * launch, save and waitUntil. A typical test stores a chat record and launches ChatActivity. It
 * then fills the fragment's edit field, presses send and answers the AlertDialog that appears.
 * Finally it polls the server's recorded conversations and messages, or the list's row count,
 * until the background work lands. Dialog answers always go to the most recently shown dialog, so
 * each click must follow the step that raised its prompt.
 */
package app.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.network.ApiRequest;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;
import java.time.Duration;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.chat.api.GsonHolder;

public class ChatScreenTest extends app.chat.widget.ChatRows {
    @Before
    public void configureChats() {
        chid = "c-" + UUID.randomUUID();
        configure("{\"departments\":[{\"id\":\"off\",\"online\":false},{\"id\":\"form\",\"online\":true,\"form_messages\":1}],"
                + "\"features\":{\"Chat\":true},\"chat_waiting_time\":2}");
    }

    /**
     * Uses commit rather than apply, so the configuration is already written when a later launch
     * reads the preferences.
     */
    static void configure(String configuration) {
        RuntimeEnvironment.getApplication().getSharedPreferences("livechat_settings", Context.MODE_PRIVATE).edit().putString("configuration", configuration).commit();
    }

    /**
     * Saves a chat only when one is given; passing null reopens whatever chat was stored last,
     * which is how the tests reach "temp_chid". Returns the fragment that launch found in the new
     * activity.
     */
    private ChatFragment open(SalesIQChat chat, Bundle arguments) {
        if (chat != null) LiveChatUtil.saveChat(chat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        if (arguments != null) intent.putExtras(arguments);
        launch(intent);
        return fragment;
    }

    /**
     * Builds the chat from the current chid, with the conversation id "conv-" plus chid and
     * version "v1", so calling it after changing chid opens a separate chat.
     */
    private ChatFragment openChat(int status, String deptid) {
        Bundle arguments = new Bundle();
        arguments.putString("chid", chid);
        return open(new SalesIQChat(chid, "conv-" + chid, deptid, "v1", status, false), arguments);
    }

    /**
     * Idles the main looper after the click so prompts and local list updates posted by send are
     * visible at once; server replies still need waitUntil.
     */
    private void type(String text) {
        fragment.chatViewHolder.msgEditText.setText(text);
        fragment.chatViewHolder.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the latest dialog of any kind, so a non-AlertDialog shown last would fail here with a
     * ClassCastException.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the content field of the index-th message the server received for the current chid;
     * fails if fewer have arrived, which is why callers wait on the size first.
     */
    private String sent(int index) {
        return server.messages(chid).get(index).get("content");
    }

    /**
     * Covers three ways the screen starts: a status 7 chat shows a prompt whose positive button
     * moves it to status 2; a chat in the offline department keeps input disabled until it later
     * turns enabled; and with no chat given, a saved draft question is restored.
     */
    @Test
    public void openingTheScreenLoadsTheChat() throws Exception {
        openChat(7, null);
        assertTrue(dialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, fragment.getChat().getStatus());

        chid = "c-" + UUID.randomUUID();
        openChat(2, "off");
        assertFalse("offline: the input waits", fragment.chatViewHolder.msgEditText.isEnabled());
        waitUntil(() -> fragment.chatViewHolder.msgEditText.isEnabled());

        // A chat with a null conversation id under "temp_chid", plus a question stored through
        // ChatViewModel, is what the no-argument open below picks up.
        LiveChatUtil.saveChat(new SalesIQChat("temp_chid", null, null, "v1", 1, false));
        new ChatViewModel(RuntimeEnvironment.getApplication(), fragment).saveQuestion("temp_chid", "pending question");
        open(null, null);
        assertEquals("temp_chid", fragment.getChat().getChid());
        assertEquals("pending question", fragment.chatViewHolder.msgEditText.getText().toString());
    }

    /**
     * Plain text goes out unchanged and clears the field without a prompt. Card-like digit groups
     * raise a prompt: positive sends every group but the last replaced by XXXX, negative sends the
     * text as typed. All three sends end as three list rows.
     */
    @Test
    public void typedMessagesAreSentPlainOrMasked() throws Exception {
        openChat(2, null);
        type("hello there");
        assertEquals("", fragment.chatViewHolder.msgEditText.getText().toString());
        waitUntil(() -> server.messages(chid).size() == 1);
        assertEquals("hello there", sent(0));
        type("my card 4111 1111 1111 1111");
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.messages(chid).size() == 2);
        assertEquals("my card XXXX XXXX XXXX 1111", sent(1));
        type("card 5500 0000 0000 0004");
        click(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> server.messages(chid).size() == 3);
        assertEquals("card 5500 0000 0000 0004", sent(2));
        waitUntil(() -> fragment.chatViewHolder.messageCount() == 3);
    }

    /**
     * In the "form" department with a temporary chat, the first confirmed answer stays a local row
     * and starts no conversation on the server. The next confirmed question creates a conversation
     * with a new chid, which the test adopts before checking that the question was also sent as
     * the first message.
     */
    @Test
    public void withNoChatTheQuestionStartsOneOrGoesToTheForm() throws Exception {
        LiveChatUtil.saveChat(new SalesIQChat("temp_chid", null, "form", "v7", 1, false));
        open(null, null);
        type("first answer");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("the form takes it", 1, fragment.chatViewHolder.messageCount());
        assertTrue(server.conversations().isEmpty());
        type("my question");
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> fragment.getChat() != null && !"temp_chid".equals(fragment.getChat().getChid()));
        chid = fragment.getChat().getChid();
        assertEquals("my question", server.conversations().get(chid).get("question"));
        waitUntil(() -> server.messages(chid).size() == 1);
        assertEquals("my question", sent(0));
    }

    /**
     * Both the negative button and cancel leave the typed text back in the field. Dismissing the
     * status 7 prompt finishes the activity. Dismissing the feedback dialog completes its deferred
     * with false; getCompleted would throw if it had not completed.
     */
    @Test
    public void cancelledPromptsGiveTheTextBackAndDismissalsTheirResults() throws Exception {
        LiveChatUtil.saveChat(new SalesIQChat("temp_chid", null, null, "v1", 1, false));
        open(null, null);
        type("keep me");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("keep me", fragment.chatViewHolder.msgEditText.getText().toString());
        type("keep me too");
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("keep me too", fragment.chatViewHolder.msgEditText.getText().toString());

        openChat(7, null);
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("declining consent closes the screen", controller.get().isFinishing());

        kotlinx.coroutines.CompletableDeferred<Boolean> answer = LiveChatUtil.showFeedbackDialog(controller.get(), null, 4);
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, answer.getCompleted());
    }

    /**
     * Puts an empty conversation entry on the server first, so the polling lambda's get(chid) has
     * a map to read instead of throwing. The message saved while the prompt is still open must
     * appear once the positive answer refreshes the chat.
     */
    @Test
    public void anEmailAddressIsAddedAndTheChatRefreshed() throws Exception {
        server.conversations().put(chid, new java.util.concurrent.ConcurrentHashMap<>());
        openChat(2, null);
        type("me@example.com");
        save(new Message("behind", chid, Message.Type.Text, "saved meanwhile", Message.Status.Sent));
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "me@example.com".equals(server.conversations().get(chid).get("emails")));
        waitUntil(() -> fragment.chatViewHolder.messageCount() == 1);
    }

    /**
     * In a status 4 chat, a confirmed question starts exactly one new conversation on the server,
     * carrying the typed text as its question.
     */
    @Test
    public void anEndedChatStartsANewSession() throws Exception {
        openChat(4, null);
        type("new question");
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.conversations().size() == 1);
        assertEquals("new question", server.conversations().values().iterator().next().get("question"));
    }

    /**
     * Points the static base URL at an unreachable local port so the send fails and its row turns
     * Failed. Restoring the server URL before tapping the row lets the resend from the message
     * dialog reach the server.
     */
    @Test
    public void aFailedMessageIsResentFromItsDialog() throws Exception {
        openChat(2, null);
        ApiRequest.baseUrl = "http://127.0.0.1:1";
        type("lost once");
        waitUntil(() -> fragment.chatViewHolder.messageCount() == 1 && fragment.chatViewHolder.adapter.messages.get(0).getStatus() == Message.Status.Failed);
        ApiRequest.baseUrl = server.url();
        fragment.onMessageClick(fragment.chatViewHolder.adapter.messages.get(0));
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.messages(chid).size() == 1);
        assertEquals("lost once", sent(0));
    }

    /**
     * IME_ACTION_DONE on the edit field must hide a keyboard that was shown just before. A
     * UrlClickSpan opens its URL as the data of a started activity and draws underlined text in
     * the ChatColorUtil color.
     */
    @Test
    public void doneHidesTheKeyboardAndLinksOpen() {
        openChat(2, null);
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.chatViewHolder.msgEditText, 0);
        fragment.chatViewHolder.msgEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        UrlClickSpan span = new UrlClickSpan("https://example.com/help", fragment);
        span.onClick(fragment.chatViewHolder.msgEditText);
        assertEquals("https://example.com/help", opened());
        android.text.TextPaint paint = new android.text.TextPaint();
        span.updateDrawState(paint);
        assertTrue(paint.isUnderlineText());
        assertEquals(styling.ChatColorUtil.getColor(fragment.getContext()), paint.getColor());
    }

    /**
     * A vertical bias of 0 pins the container at the top. Driving its height from 40 to 0 through
     * AnimationHeightUpdater must then end at height 0 and alpha 0.1 and close the fragment's
     * progress dialog. 500 ms of looper time covers ValueAnimator's default 300 ms duration.
     */
    @Test
    public void theInputContainerAnimatesAndFadesWhenPinned() throws Exception {
        openChat(2, null);
        ConstraintLayout container = (ConstraintLayout) fragment.chatViewHolder.inputContainer;
        fragment.setProgressDialog(new AlertDialog.Builder(controller.get()).show());
        ((ConstraintLayout.LayoutParams) container.getLayoutParams()).verticalBias = 0f;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(40, 0);
        animator.addUpdateListener(new AnimationHeightUpdater(container, 0, fragment, 99, fragment.chatViewHolder));
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, container.getLayoutParams().height);
        assertEquals(0.1f, container.getAlpha(), 0.001f);
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    /**
     * A message saved without the fragment's involvement shows after pause and resume.
     * ChatIndexAction and the static showChat must then rebuild the list without duplicating it,
     * so the count stays 1.
     */
    @Test
    public void indexAndRefreshActionsRunWhereTheFragmentHandsThemOn() throws Exception {
        openChat(2, null);
        save(new Message("r1", chid, Message.Type.Text, "appears on resume", Message.Status.Sent));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.chatViewHolder.messageCount());
        new ChatIndexAction(0, fragment).invoke();
        ChatFragment.showChat(LiveChatUtil.getChat(chid));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.chatViewHolder.messageCount());
    }

    @Test
    public void aRatingAsksForFeedbackUntilItIsGiven() throws Exception {
        openChat(2, null);
        // A message whose attachment carries "rating" 5 makes a refresh raise a prompt, and the
        // positive answer stores 5 under this chid in the feedback preferences.
        save(GsonHolder.gson.fromJson("{\"id\":\"rate\",\"chatId\":\"" + chid + "\",\"type\":\"Text\",\"content\":\"rate us\",\"attachment\":{\"rating\":5}}", Message.class));
        fragment.refreshChat();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, LiveChatUtil.feedback(controller.get()).getInt(chid, 0));
        // Clears the recorded dialogs so a second prompt would be detectable. A fixed sleep and
        // idle replace waitUntil because the test asserts that nothing appears.
        ShadowDialog.reset();
        fragment.refreshChat();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("expired once given", null, ShadowDialog.getLatestDialog());
    }

    /**
     * Unlike the email test, no conversation entry is put on the server for this chid beforehand.
     * The confirmed action must then surface as a toast whose text includes "(-1)".
     */
    @Test
    public void aFailedTaskReportsToTheChatScreen() throws Exception {
        openChat(2, null);
        type("nobody@example.com");
        click(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(-1)"));
    }
}
