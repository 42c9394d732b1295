/*
 * Checks how MessageActionChecker answers for each MessageAction, using the livechat_settings
 * preferences, a system property and the MessageActionCache singleton. Edit and Delete answers are
 * written into the cache's own slot and reused until that slot is nulled. For that reason, setUp
 * clears both slots before each test, and the tests null a slot again before a changed
 * configuration can take effect.
 */
package messages;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import chat.MessageAction;
import data.MessagesRepository;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActionCheckerTest {
    private Context context;
    private MessageActionChecker checker;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        checker = new MessageActionChecker(new MessagesRepository(context));
        MessageActionCache.getInstance().edit = null;
        MessageActionCache.getInstance().delete = null;
    }

    /**
     * Stores the JSON under the configuration key. commit writes synchronously, so the next check
     * already sees it.
     */
    private void configure(String configuration) {
        context.getSharedPreferences("livechat_settings", Context.MODE_PRIVATE).edit().putString("configuration", configuration).commit();
    }

    @Test
    public void editFollowsTheConfigurationAndKeepsItsAnswer() {
        configure("{\"message_actions\":{\"enabled\":true,\"visitor\":{\"edit\":true,\"delete\":false}}}");
        assertTrue(checker.check(MessageAction.Edit).value());
        assertEquals(Boolean.TRUE, MessageActionCache.getInstance().edit);
        configure("{\"message_actions\":{\"enabled\":false}}");
        // The configuration now disables actions, yet the cached TRUE is still returned; the new
        // configuration is read only after the slot is cleared.
        assertTrue("the cached answer stands", checker.check(MessageAction.Edit).value());
        MessageActionCache.getInstance().edit = null;
        assertFalse(checker.check(MessageAction.Edit).value());
        assertEquals(Boolean.FALSE, MessageActionCache.getInstance().edit);
    }

    @Test
    public void deleteNeedsBothKeysAndHasItsOwnSlot() {
        // Delete needs both message_actions.enabled and visitor.delete to be true. Edit alone
        // gives false, and that answer fills only the delete slot.
        configure("{\"message_actions\":{\"enabled\":true,\"visitor\":{\"edit\":true}}}");
        assertFalse(checker.check(MessageAction.Delete).value());
        assertEquals(Boolean.FALSE, MessageActionCache.getInstance().delete);
        assertEquals(null, MessageActionCache.getInstance().edit);
        MessageActionCache.getInstance().delete = null;
        configure("{\"message_actions\":{\"enabled\":true,\"visitor\":{\"delete\":true}}}");
        assertTrue(checker.check(MessageAction.Delete).value());
    }

    @Test
    public void readAndReplyFollowTheirSettings() {
        // With read_enabled never written, Read answers false.
        assertFalse(checker.check(MessageAction.Read).value());
        context.getSharedPreferences("livechat_settings", Context.MODE_PRIVATE).edit().putBoolean("read_enabled", true).commit();
        assertTrue(checker.check(MessageAction.Read).value());
        // The property is cleared in finally so that a failed assert cannot leave Reply disabled
        // for later tests.
        System.setProperty("is_mobilisten_reply_enabled", "false");
        try {
            assertFalse(checker.check(MessageAction.Reply).value());
        } finally {
            System.clearProperty("is_mobilisten_reply_enabled");
        }
        assertTrue(checker.check(MessageAction.Copy).value());
        assertEquals(6, MessageAction.getEntries().size());
    }
}
