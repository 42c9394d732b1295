package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zoho.livechat.android.ui.activities.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    @Test
    public void chatActivityShowsTheInputAndTheSendButton() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ChatFragment fragment = (ChatFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, fragment.chatViewHolder.msgEditText.getVisibility());
        assertTrue(fragment.chatViewHolder.sendButton.isShown());
        assertTrue(fragment.chatViewHolder.messageList.isShown());
    }
}
