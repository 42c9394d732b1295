package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chat.ChatFragment;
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
 * with no chat yet, types each of the "|"-separated texts of -Dchat.type into the input box and
 * presses send, answering a prompt with its first button. It saves a picture of the screen after
 * each step under target/ (chat-screen.png last) and prints what the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen {
    @Test
    public void start() throws Exception {
        try (ChatServer server = new ChatServer()) {
            ApiRequest.baseUrl = server.url();
            LiveChatUtil.saveChat(new SalesIQChat("temp_chid", null, null, "visitor-1", 1, false));
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
            ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
            String typed = System.getProperty("chat.type", "Hello, I need help|My card is 4111 1111 1111 1111|me@example.com");
            int step = 0;
            for (String text : typed.split("\\|")) {
                fragment.chatViewHolder.msgEditText.setText(text);
                fragment.chatViewHolder.sendButton.performClick();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    screenshot(dialog.getWindow().getDecorView(), new File("target/chat-step-" + (++step) + "-prompt.png"));
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle();
                }
                screenshot(activity.getWindow().getDecorView(), new File("target/chat-step-" + (++step) + ".png"));
            }
            screenshot(activity.getWindow().getDecorView(), new File("target/chat-screen.png"));
            System.out.println("chat screen: " + new File("target/chat-screen.png").getAbsolutePath());
            System.out.println("stand-in conversations: " + server.conversations());
            for (String chid : server.conversations().keySet()) {
                System.out.println("stand-in messages of " + chid + ": " + server.messages(chid));
            }
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void screenshot(View root, File out) throws Exception {
        int width = 1080, height = root.getRootView() == root && root.getHeight() > 0 && root.getHeight() < 1920 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
