/*
 * Builds the activity for a chat it first creates or seeds, then taps, scrolls and types through
 * the fragment's chatViewHolder. It calls idle after each step so the main looper and other
 * threads catch up before screenshot renders a window into a PNG. The ChatServer is opened in
 * try-with-resources, so it stops whether the run ends or fails. seed and screenshot are static
 * and package-visible.
 */
package start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chat.ChatFragment;
import app.chat.image.MessageImageUtil;
import android.widget.LinearLayout;
import app.chat.widget.AudioMessageViewHolder;
import app.chat.widget.DropdownInput;
import app.chat.widget.R;
import app.chat.widget.WidgetInput;
import app.chat.widget.FileAttachmentViewHolder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import app.chat.actions.ClientActionRegistry;
import app.chat.api.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import data.MessagesRepository;
import java.nio.file.Files;
import java.nio.file.Paths;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import messages.MessageStore;
import org.robolectric.RuntimeEnvironment;
import app.network.ApiRequest;
import chatserver.ChatServer;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the chat server stand-in, opens ChatActivity under Robolectric for a visitor
 * with no chat yet (or, with -Dchat.messages=FILE, on a chat holding the messages of that JSON
 * array, tapping the rows -Dchat.tap lists), types each "|"-separated text of -Dchat.type and
 * presses send, answering a prompt with its first button. Pictures go under target/ (the README
 * says which); what the stand-in holds is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen {
    @Test
    public void start() throws Exception {
        try (ChatServer server = new ChatServer()) {
            // Points ApiRequest.baseUrl at the local server before the activity is built, so the
            // chat's requests during the run go to it.
            ApiRequest.baseUrl = server.url();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
            String seeded = System.getProperty("chat.messages");
            // With seeded messages, the activity opens on chat demo through the chid extra.
            // Otherwise a chat with id temp_chid is saved for visitor-1 and the activity starts
            // without that extra.
            if (seeded != null) {
                seed(seeded);
                intent.putExtra("chid", "demo");
            } else {
                LiveChatUtil.saveChat(new SalesIQChat("temp_chid", null, null, "visitor-1", 1, false));
            }
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            // Assumes the chat fragment is the first fragment the activity holds.
            ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
            idle();
            for (String id : System.getProperty("chat.tap", "").split(",")) {
                for (int row = 0; row < fragment.chatViewHolder.messageCount(); row++) {
                    if (fragment.chatViewHolder.adapter.messages.get(row).getId().equals(id)) {
                        // A matching row is scrolled into view and idled first, because
                        // findViewHolderForAdapterPosition returns a holder only for laid-out
                        // rows; which view is tapped then depends on the holder's type.
                        fragment.chatViewHolder.scrollTo(row);
                        idle();
                        Object holder = fragment.chatViewHolder.messageList.findViewHolderForAdapterPosition(row);
                        if (holder instanceof FileAttachmentViewHolder) ((FileAttachmentViewHolder) holder).dividerView.performClick();
                        if (holder instanceof AudioMessageViewHolder) ((AudioMessageViewHolder) holder).thumbnailView.performClick();
                        if (holder instanceof WidgetInput) ((LinearLayout) ((WidgetInput) holder).itemView.findViewById(R.id.widget_options)).getChildAt(0).performClick();
                        if (holder instanceof DropdownInput) {
                            ((DropdownInput) holder).itemView.findViewById(R.id.dropdown_button).performClick();
                            idle();
                            // A dropdown opens a dialog instead of changing the row, so that
                            // dialog's window is what gets captured for the tapped id.
                            screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new File("target/chat-tap-" + id + ".png"));
                        }
                        idle();
                    }
                }
            }
            // Seeded chats are captured every third row; for eight messages, that means rows 0, 3
            // and 6, each scrolled into view first.
            for (int row = 0; seeded != null && row < fragment.chatViewHolder.messageCount(); row += 3) {
                fragment.chatViewHolder.scrollTo(row);
                idle();
                screenshot(activity.getWindow().getDecorView(), new File("target/chat-rows-" + row + ".png"));
            }
            // Seeded runs type nothing unless chat.type is set, while unseeded runs send three
            // default texts.
            String typed = System.getProperty("chat.type", seeded != null ? "" : "Hello, I need help|My card is 4111 1111 1111 1111|me@example.com");
            int step = 0;
            // An empty chat.type sends nothing, because split would otherwise give one empty
            // element and press send once.
            for (String text : typed.isEmpty() ? new String[0] : typed.split("\\|")) {
                fragment.chatViewHolder.msgEditText.setText(text);
                fragment.chatViewHolder.sendButton.performClick();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // isShowing skips a dialog from an earlier step that is already closed. step grows
                // once for the prompt and once for the screen, so the first text that raises a
                // prompt gives chat-step-1-prompt.png and chat-step-2.png.
                if (dialog != null && dialog.isShowing()) {
                    screenshot(dialog.getWindow().getDecorView(), new File("target/chat-step-" + (++step) + "-prompt.png"));
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle();
                }
                screenshot(activity.getWindow().getDecorView(), new File("target/chat-step-" + (++step) + ".png"));
            }
            screenshot(activity.getWindow().getDecorView(), new File("target/chat-screen.png"));
            System.out.println("chat screen: " + new File("target/chat-screen.png").getAbsolutePath());
            if (seeded != null) System.out.println("stand-in messages of demo: " + server.messages("demo"));
            // Prints every conversation the server started, with its stored fields and the
            // messages posted to it.
            for (String chid : server.conversations().keySet()) {
                System.out.println("stand-in conversation " + chid + ": " + server.conversations().get(chid) + ", messages " + server.messages(chid));
            }
        }
    }

    /** Keeps a chat "demo" (status 2) holding the messages of the JSON array in the file. */
    static void seed(String file) throws Exception {
        LiveChatUtil.saveChat(new SalesIQChat("demo", "conv-demo", null, "visitor-1", 2, false));
        // registeredNames is static, so callback stays registered for the rest of the JVM.
        ClientActionRegistry.registeredNames.add("callback");
        MessagesRepository repository = new MessagesRepository(RuntimeEnvironment.getApplication());
        for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)))).getAsJsonArray()) {
            // Each element's chatId is overwritten with demo before parsing, so every message in
            // the file joins this chat whatever the file says.
            element.getAsJsonObject().addProperty("chatId", "demo");
            Message message = GsonHolder.gson.fromJson(element, Message.class);
            if (message.getType() == Message.Type.Audio) {
                // Registers a 5000 ms duration with no preparation delay for the audio's resolved
                // address, so ShadowMediaPlayer knows this data source when the row's player uses
                // it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MessageImageUtil.resolve(message.getAttachment().getUrl())), new ShadowMediaPlayer.MediaInfo(5000, 0));
            }
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new MessageStore(repository).save(message, false, continuation));
        }
    }

    /**
     * Advances the main looper 50 times by 20 ms of clock and sleeps 20 ms of real time after each
     * step, about one second of both. This lets delayed main-thread posts run and gives other
     * threads real time to finish.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void screenshot(View root, File out) throws Exception {
        // Width is fixed at 1080 px, which is 360dp at xxhdpi's density of 3. Height is the root's
        // own when it is a window root shorter than 1920 px, the 640dp screen, and 1920 otherwise.
        // A dialog decor 900 px high therefore gives 1080 by 900, and a view that is not its own
        // root always gets 1920.
        int width = 1080, height = root.getRootView() == root && root.getHeight() > 0 && root.getHeight() < 1920 ? root.getHeight() : 1920;
        // Measuring and laying out at exactly that size before drawing makes the picture
        // independent of the view's current size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG ignores the quality argument, and compress returning false fails the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
