/*
 * Exercises MessageStore, MessageFetcher, MessageSender and AttachmentMessageSender on one
 * MessagesRepository, against a local ChatServer whose address setUp writes into
 * ApiRequest.baseUrl. Their suspend functions are called from Java by passing on the continuation
 * that runBlocking gives each lambda, so every call completes before the next line runs. A message
 * is saved, or sent, and then read back through fetch to see the content, status or attachment
 * left in the repository.
 */
package messages;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import app.chat.api.GsonHolder;
import app.network.ApiRequest;
import chat.AttachmentType;
import chatserver.ChatServer;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import data.MessagesRepository;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import result.OperationResult;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private MessagesRepository repository;
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        repository = new MessagesRepository(RuntimeEnvironment.getApplication());
        server = new ChatServer();
        ApiRequest.baseUrl = server.url();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Fetches by message id and chat id, asserts that the fetch itself succeeded, and returns the
     * first value the stream emits, which is null when nothing matches.
     */
    private Message fetch(String id, String chatId) throws Exception {
        OperationResult<stream.MessageStream> result = new MessageFetcher(repository).fetch(id, chatId, null);
        assertTrue(result.succeeded());
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(result.value().asFlow(), continuation));
    }

    /**
     * Saves through a fresh MessageStore on the shared repository and blocks until the save
     * completes.
     */
    private void save(Message message) throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new MessageStore(repository).save(message, false, continuation));
    }

    @Test
    public void savedMessageComesBackFromFetch() throws Exception {
        save(new Message("m1", "c1", Message.Type.Text, "hello", Message.Status.Sending));
        assertEquals("hello", fetch("m1", "c1").getContent());
        // A wrong chat id still gives a successful fetch whose message is null, while a null id
        // makes the fetch itself fail.
        assertNull("another conversation's id matches nothing", fetch("m1", "c2"));
        assertFalse(new MessageFetcher(repository).fetch(null, "c1", null).succeeded());
    }

    @Test
    public void sendDeliversToTheServerOrReportsTheFailure() throws Exception {
        save(new Message("m2", "c1", Message.Type.Text, "first", Message.Status.Sending));
        // A successful send posts the stored content to the conversation named by the message's
        // chat id and marks the stored copy Sent.
        OperationResult<Message> sent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new MessageSender(repository).send("m2", Message.Type.Text, continuation));
        assertTrue(sent.succeeded());
        assertEquals("first", server.messages("c1").get(0).get("content"));
        assertEquals(Message.Status.Sent, fetch("m2", "c1").getStatus());

        // Once the server is closed, the next send fails, and the failure shows both in the result
        // and as status Failed on the stored message.
        server.close();
        save(new Message("m3", "c1", Message.Type.Text, "second", Message.Status.Sending));
        OperationResult<Message> refused = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new MessageSender(repository).send("m3", null, continuation));
        assertFalse(refused.succeeded());
        assertEquals(Message.Status.Failed, fetch("m3", "c1").getStatus());
    }

    @Test
    public void attachmentMessageIsKeptAndSent() throws Exception {
        // The attachment is parsed from JSON with GsonHolder's Gson, with fileName, size and url
        // set.
        Message.Attachment attachment = GsonHolder.gson.fromJson("{\"fileName\":\"report.pdf\",\"size\":42,\"url\":\"files/report.pdf\"}", Message.Attachment.class);
        AttachmentMessageSender sender = new AttachmentMessageSender(repository);
        OperationResult<Message> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                AttachmentMessageSender.sendWithAttachment(sender, "m4", "c9", null, null, Message.Type.Text, attachment, null, null, 0, continuation));
        assertTrue(result.succeeded());
        // The server receives the attachment's file name as the message content, and the stored
        // copy keeps the size of 42.
        assertEquals("report.pdf", server.messages("c9").get(0).get("content"));
        assertEquals(42, fetch("m4", "c9").getAttachment().getSize());
        assertEquals(AttachmentType.VoiceNote, AttachmentType.getEntries().get(2));
    }
}
