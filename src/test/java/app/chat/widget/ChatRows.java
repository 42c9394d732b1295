/*
 * Base for the chat screen Robolectric tests. Before each test it starts a local ChatServer,
 * points the static ApiRequest.baseUrl at it and resets the client action registry to only
 * "callback"; after each test it closes the server. Subclasses launch ChatActivity, seed messages
 * into the fragment's repository, poll conditions and fetch list rows by position through these
 * helpers. The open helpers combine these steps from sample JSON under src/test/resources/start.
 * Native graphics mode gives real bitmap pixels, which waitForImage depends on.
 */
package app.chat.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatFragment;
import app.chat.actions.ClientActionRegistry;
import app.network.ApiRequest;
import chatserver.ChatServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import app.chat.api.GsonHolder;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import messages.MessageStore;

/** Opens a chat holding sample messages and reads its rows. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public abstract class ChatRows {
    /**
     * Replaced on every start and launch, so helpers always act on the latest screen and the
     * latest chat.
     */
    protected ChatServer server;
    protected ActivityController<ChatActivity> controller;
    protected ChatFragment fragment;
    protected String chid;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer();
        ApiRequest.baseUrl = server.url();
        // The registry is static and outlives a test, so it is rebuilt each time; actions with any
        // other name count as unregistered.
        ClientActionRegistry.registeredNames.clear();
        ClientActionRegistry.registeredNames.add("callback");
    }

    @After
    public void tearDown() {
        // The static base URL still points at the closed server until the next startServer
        // replaces it.
        server.close();
    }

    /** Opens a chat in the status holding the sample messages with these ids, in this order. */
    void open(int status, String... ids) throws Exception {
        open("cards", status, ids);
    }

    /**
     * Each call makes a new chid and chat, so a test may open several chats in turn. Messages are
     * saved in the order of ids, not file order. The sample is parsed again for each id, giving
     * fresh objects whose chatId is rewritten; ids absent from the file are skipped without error.
     * Saving happens after launch because it needs the fragment's repository, and refreshChat plus
     * idle then bring the rows up.
     */
    void open(String sample, int status, String... ids) throws Exception {
        chid = "c-" + UUID.randomUUID();
        LiveChatUtil.saveChat(new SalesIQChat(chid, "conv-" + chid, null, "v1", status, false));
        String json = new String(Files.readAllBytes(Paths.get("src/test/resources/start/" + sample + ".json")));
        launch(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chid", chid));
        for (String id : ids) {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    element.getAsJsonObject().addProperty("chatId", chid);
                    save(GsonHolder.gson.fromJson(element, Message.class));
                }
            }
        }
        fragment.refreshChat();
        idle();
    }

    /**
     * setup drives the activity through creation to resumed, and the first fragment of its manager
     * is taken as the ChatFragment.
     */
    protected void launch(Intent intent) {
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        fragment = (ChatFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    protected void save(Message message) throws Exception {
        // runBlocking bridges to the suspending save, passing its continuation through; the false
        // flag is passed as it stands.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> new MessageStore(fragment.repository).save(message, false, c));
    }

    /**
     * Polls up to 500 times, each advancing the looper 10 ms and sleeping 10 ms of real time so
     * background threads and the server can progress; about 5 seconds in all. The final assert
     * fails the test if the condition never held.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    <T extends RecyclerView.ViewHolder> T row(int position) {
        fragment.chatViewHolder.scrollTo(position);
        idle();
        return (T) fragment.chatViewHolder.messageList.findViewHolderForAdapterPosition(position);
    }

    /**
     * Masks off alpha before comparing: a center pixel of 0xFFE53935 becomes 0xE53935.
     */
    static void waitForImage(ImageView image, int color) throws InterruptedException {
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(color, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call consumes one start, and
     * fails with a NullPointerException if none was started.
     */
    protected String opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }
}
