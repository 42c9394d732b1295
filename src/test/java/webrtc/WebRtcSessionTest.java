/*
 * Drives WebRtcSession with two PeerConnection objects and an SfuEventSource whose states and
 * events the test sets by hand, then checks the call state, the peers and the session controller.
 * Every coroutine runs on an unconfined scope, so launched work goes as far as its first
 * suspension before launch returns. As a result, a peer state that is set or an event that is fed
 * is seen by the next assert without waiting. Only track publishing and the action's recovery are
 * polled for.
 */
package webrtc;

import static org.junit.Assert.*;

import dd.JoinEvent;
import dd.LeaveEvent;
import dd.ReconnectEvent;
import ec.JoinAction;
import ec.LeaveAction;
import java.util.List;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.PeerConnectionState;
import stream.video.sfu.SfuEventSource;
import stream.video.sfu.event.ReconnectDetails;

public class WebRtcSessionTest {
    /**
     * Unconfined starts each coroutine in the calling thread and later resumes it in whichever
     * thread resumes it, such as the thread calling unlock.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined());
    private final PeerConnection pub = new PeerConnection(), sub = new PeerConnection();
    private final SfuEventSource server = new SfuEventSource();
    private final WebRtcSession session = new WebRtcSession(scope, pub, sub, server.events);

    private void launch(Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> block) {
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    private Object run(Function2<CoroutineScope, Continuation<? super Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /**
     * currentState holds a Pair whose first part is the call state; the second part is not checked
     * here.
     */
    private Object state() {
        return ((Pair) session.currentState.getValue()).getFirst();
    }

    /**
     * Starts setupCall, which must report connecting at once, and sets both peers connected. It
     * then polls up to 200 times at 5 ms, about one second, until the publisher holds two tracks.
     */
    private void connect() throws InterruptedException {
        launch((s, c) -> session.setupCall(c));
        assertEquals("connecting", state());
        pub.state.setValue(PeerConnectionState.CONNECTED);
        sub.state.setValue(PeerConnectionState.CONNECTED);
        for (int i = 0; i < 200 && pub.tracks.size() < 2; i++) Thread.sleep(5);
    }

    @Test
    public void peerStateChangesReachTheSession() throws Exception {
        connect();
        assertEquals("connected", state());
        assertEquals(List.of("audio", "video"), pub.tracks);
        pub.state.setValue(PeerConnectionState.FAILED);
        assertEquals("a failed publisher is recovered", "recovering", state());
        assertEquals(PeerConnectionState.CONNECTING, pub.connectionState());
        pub.state.setValue(PeerConnectionState.CONNECTED);
        assertEquals("connected", state());
    }

    @Test
    public void sessionEventsAreForwardedAndDriveTheController() throws Exception {
        server.feed(new JoinEvent());
        assertEquals(JoinAction.INSTANCE, session.sessionController.state.connectionState.getValue());
        server.feed(new LeaveEvent());
        assertEquals(LeaveAction.INSTANCE, session.sessionController.state.connectionState.getValue());
        // A reconnect event that arrives before the call is connected leads to restarting; after
        // connect the same event leads to resumed.
        server.feed(new ReconnectEvent());
        assertEquals("not connected: restart", "restarting", session.sessionController.state.connectionState.getValue());
        connect();
        server.feed(new ReconnectEvent());
        assertEquals("resumed", session.sessionController.state.connectionState.getValue());
        // The replay cache has kept all four events fed: join, leave and two reconnects.
        assertEquals(4, session.sessionEvents.getReplayCache().size());
    }

    @Test
    public void membersSuspendOnTheirWorkAndFinishWhenResumed() throws Exception {
        connect();
        // Holding the mutex makes applyReconnectDetails suspend, so the state stays connected.
        // Under the unconfined dispatcher, unlock resumes it in this thread, so reconnecting is
        // visible straight after.
        assertTrue(session.mutex.tryLock(null));
        launch((s, c) -> session.applyReconnectDetails(new ReconnectDetails("fast", List.of("screen")), null, c));
        assertEquals("waits for the mutex", "connected", state());
        session.mutex.unlock(null);
        assertEquals("reconnecting", state());
        assertEquals(List.of("screen"), sub.tracks);
        // Applying reconnect details also emits a ReconnectEvent, the first entry in this
        // session's replay cache.
        assertTrue(session.sessionEvents.getReplayCache().get(0) instanceof ReconnectEvent);
        run((s, c) -> session.updateState(null, c));
        assertEquals("reconnecting", session.sessionController.state.connectionState.getValue());
        // handleAction is launched rather than run blocking, so the test polls for up to about a
        // second until the publisher reaches CONNECTING.
        launch((s, c) -> new ActionHandler(session).handleAction(null, c));
        for (int i = 0; i < 200 && pub.connectionState() != PeerConnectionState.CONNECTING; i++) Thread.sleep(5);
        assertEquals("the action recovers a reconnecting call", "recovering", state());
        pub.state.setValue(PeerConnectionState.CONNECTED);
        // processFlowItems drains session.queue and emits what it held, so the JoinEvent becomes
        // the second replay entry.
        session.queue.add(new JoinEvent());
        run((s, c) -> WebRtcSession.processFlowItems(session, null, c));
        assertTrue(session.queue.isEmpty());
        assertTrue(session.sessionEvents.getReplayCache().get(1) instanceof JoinEvent);
        // processListItems hands each event in the list to the controller, here leaving it in
        // LeaveAction.
        run((s, c) -> WebRtcSession.processListItems(session, List.of(new LeaveEvent()), c));
        assertEquals(LeaveAction.INSTANCE, session.sessionController.state.connectionState.getValue());
        run((s, c) -> session.closeConnection(c));
        assertEquals("closed", state());
        assertEquals(PeerConnectionState.CLOSED, sub.connectionState());
    }
}
