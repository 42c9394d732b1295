/*
 * setupCall marks the call connecting, brings up the publisher and then the subscriber, adds the
 * audio and video tracks, and finally checks both handles. Peer state changes feed
 * onPeerConnectionStateChanged, which marks the call connected or launches recoverConnection for a
 * failed publisher. state() rewrites only the name in the state pair, while applyReconnectDetails
 * also stores the details. One mutex orders closeConnection, the queue drain, list processing, the
 * reconnect update and updateState, so none of them sees another half done.
 */
package webrtc;

import Sc.ResultHolder;
import dd.ReconnectEvent;
import ec.SessionController;
import ic.ConnectionHandle;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import org.webrtc.PeerConnection;
import stream.video.sfu.event.ReconnectDetails;
import yc.StateHolder;

/**
 * A video call: a publisher and a subscriber peer connection, the media server's session events
 * and the call's state, a (name, ReconnectDetails) pair. Each suspend member is a state machine
 * that suspends on its work and finishes it when resumed through its continuation class.
 */
public final class WebRtcSession {
    /**
     * The sign bit of resumeState. Subtracting it from a negative value, e.g. MIN_VALUE + 2,
     * leaves 2, the step at which a suspended call continues.
     */
    private static final int RESUMED = Integer.MIN_VALUE;
    /**
     * Replays the last 16 events to each new collector and has no extra buffer. When the buffer is
     * full and a collector lags, emit suspends instead of dropping the event.
     */
    public final MutableSharedFlow<Object> sessionEvents = SharedFlowKt.MutableSharedFlow(16, 0, BufferOverflow.SUSPEND);
    public final SessionController sessionController = new SessionController();
    /**
     * Starts as ("idle", null). The first part is the state name, the second the last
     * ReconnectDetails, which survives renames by state().
     */
    public final MutableStateFlow<Object> currentState = StateFlowKt.MutableStateFlow(new Pair<>("idle", null));
    /**
     * Created unlocked; every mutex user below locks and unlocks it without an owner.
     */
    public final Mutex mutex = MutexKt.Mutex(false);
    /** Session events waiting to be forwarded on sessionEvents. */
    public final List<Object> queue = new ArrayList<>();
    public final CoroutineScope scope;
    public final PeerConnection publisherPeer;
    public final PeerConnection subscriberPeer;
    /**
     * The subscriber's handle, set once setupSubscriber sees that peer connected and cleared by
     * closeConnection.
     */
    public ConnectionHandle connections;
    /**
     * The publisher's handle, set by setupPeer and cleared by closeConnection;
     * onPeerConnectionStateChanged acts only while it is non-null.
     */
    public ConnectionHandle publisher;

    public WebRtcSession(CoroutineScope scope, PeerConnection publisherPeer, PeerConnection subscriberPeer, Flow<Object> events) {
        this.scope = scope;
        this.publisherPeer = publisherPeer;
        this.subscriberPeer = subscriberPeer;
        // Collection starts at construction and hands every incoming event to a
        // ReconnectEventCollector for this session. It runs until the flow ends or scope is
        // cancelled.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> events.collect(new ReconnectEventCollector(this), c));
    }

    /**
     * Thrown by every default branch, i.e. when resumeState is none of a method's steps, e.g. 4 in
     * setupCall.
     */
    static IllegalStateException notStarted() {
        return new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
    }

    private static Object suspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    /**
     * Replaces only the name: ("reconnecting", d) becomes ("recovering", d) after
     * state("recovering").
     */
    private void state(String name) {
        currentState.setValue(new Pair<>(name, ((Pair) currentState.getValue()).getSecond()));
    }

    /** Both connections up make the call connected; a failed publisher is recovered. */
    public static void onPeerConnectionStateChanged(WebRtcSession session) {
        // Both handles must exist and report CONNECTED. A null handle, before setup finishes or
        // after closeConnection, skips both branches.
        if (session.publisher != null && session.connections != null && session.publisher.isConnected() && session.connections.isConnected()) {
            session.state("connected");
        } else if (session.publisher != null && session.publisher.peer.connectionState() == PeerConnection.PeerConnectionState.FAILED) {
            // Recovery is launched in scope, not awaited, so this returns at once. Nothing happens
            // when only the subscriber fails or when the publisher is merely not yet connected.
            BuildersKt.launch(session.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> session.recoverConnection(c));
        }
    }

    /** Waits until the peer is connected. */
    private static Object connected(PeerConnection peer, Continuation<?> c) {
        // Suspends until peer.state yields CONNECTED; if it never does, the caller stays
        // suspended.
        return FlowKt.first(peer.state, (state, k) -> state == PeerConnection.PeerConnectionState.CONNECTED, (Continuation) c);
    }

    /** Sets up the publisher, the subscriber and the tracks; the call is then connected. */
    public final Object setupCall(Continuation<?> completion) {
        // Every suspend member here uses the same reuse rule. A continuation of the method's own
        // class with a negative resumeState is a resume; anything else is a fresh call and gets a
        // new continuation that wraps the caller's.
        CallSetupContinuation c = completion instanceof CallSetupContinuation && ((CallSetupContinuation) completion).resumeState < 0
                ? (CallSetupContinuation) completion : new CallSetupContinuation(this, completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                state("connecting");
                // resumeState is set before each call that may suspend, so a resume lands on the
                // next case. A call that completes at once falls through into that case directly.
                c.resumeState = 1;
                if (setupPeer(this, publisherPeer, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                c.resumeState = 2;
                if (setupSubscriber(subscriberPeer, c) == suspended()) return suspended();
            case 2:
                ResultKt.throwOnFailure(c.result);
                c.resumeState = 3;
                // Uses a fixed volume of 1f and the track pair ("audio", "video"); the publisher
                // gets audio first, then video.
                if (setupTracks(1f, new Pair<>("audio", "video"), null, c) == suspended()) return suspended();
            case 3:
                ResultKt.throwOnFailure(c.result);
                // Both peers were seen connected, so this marks the call connected unless a handle
                // has stopped reporting CONNECTED since.
                onPeerConnectionStateChanged(this);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }

    /** Watches the publisher's state (ConnectionStateHandler) and waits until it connects. */
    public static Object setupPeer(WebRtcSession session, Object peer, Continuation<?> completion) {
        PeerSetupContinuation c = completion instanceof PeerSetupContinuation && ((PeerSetupContinuation) completion).resumeState < 0
                ? (PeerSetupContinuation) completion : new PeerSetupContinuation(session, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                // Locals are parked in the continuation because they do not survive a suspension;
                // after resuming, L$1 supplies the peer and L$2 the session.
                c.L$0 = c.L$2 = session;
                c.L$1 = peer;
                // The watcher is launched before the wait, so it sees every state change,
                // including the one to CONNECTED. It keeps running in session.scope after this
                // returns. A peer that is not a PeerConnection throws ClassCastException.
                BuildersKt.launch(session.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, k) -> ((PeerConnection) peer).state.collect(new ConnectionStateHandler(session), k));
                c.resumeState = 1;
                if (connected((PeerConnection) peer, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // The handle is stored only after the connection is up, so publisher stays null
                // while the peer is still connecting.
                c.L$2.publisher = new ConnectionHandle((PeerConnection) c.L$1);
                return c.L$2.publisher;
            default:
                throw notStarted();
        }
    }

    /** Watches the subscriber's state (ConnectionStateListener) and waits until it connects. */
    public final Object setupSubscriber(PeerConnection peer, Continuation<?> completion) {
        SubscriberContinuation c = completion instanceof SubscriberContinuation && ((SubscriberContinuation) completion).resumeState < 0
                ? (SubscriberContinuation) completion : new SubscriberContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                // As with the publisher, the watcher starts before the wait; both the watcher and
                // the wait work on subscriberPeer.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, k) -> subscriberPeer.state.collect(new ConnectionStateListener(this), k));
                c.resumeState = 1;
                if (connected(subscriberPeer, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                connections = new ConnectionHandle(subscriberPeer);
                return connections;
            default:
                throw notStarted();
        }
    }

    /** Adds the pair's tracks to the publisher off the main thread; returns the publisher's tracks. */
    public final Object setupTracks(Float volume, Pair tracks, Object unused, Continuation<?> completion) {
        TrackSetupContinuation c = completion instanceof TrackSetupContinuation && ((TrackSetupContinuation) completion).resumeState < 0
                ? (TrackSetupContinuation) completion : new TrackSetupContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = volume;
                c.L$2 = tracks;
                c.resumeState = 1;
                // Both tracks are added on the Default dispatcher in pair order, first then
                // second, and the method suspends until that block returns.
                if (BuildersKt.withContext(Dispatchers.getDefault(), (s, k) -> {
                    publisherPeer.addTrack((String) tracks.getFirst());
                    publisherPeer.addTrack((String) tracks.getSecond());
                    return Unit.INSTANCE;
                }, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                return c.L$0.publisherPeer.tracks;
            default:
                throw notStarted();
        }
    }

    /** Under the mutex, closes both connections; the call is closed. */
    public final Object closeConnection(Continuation<?> completion) {
        ConnectionCloseContinuation c = completion instanceof ConnectionCloseContinuation && ((ConnectionCloseContinuation) completion).resumeState < 0
                ? (ConnectionCloseContinuation) completion : new ConnectionCloseContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = publisher;
                c.resumeState = 1;
                // Closing waits for any drain, reconnect update or state copy in progress, and
                // none of them can start mid-close.
                if (mutex.lock(null, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // Both peers are closed before the handles are cleared. With null handles, later
                // state changes neither mark the call connected nor start recovery.
                publisherPeer.close();
                subscriberPeer.close();
                publisher = connections = null;
                // The stored details are kept, so ("reconnecting", d) becomes ("closed", d).
                state("closed");
                mutex.unlock(null);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }

    /** Restarts the publisher's ICE and waits until it is connected again. */
    public final Object recoverConnection(Continuation<?> completion) {
        ConnectionRecoveryContinuation c = completion instanceof ConnectionRecoveryContinuation && ((ConnectionRecoveryContinuation) completion).resumeState < 0
                ? (ConnectionRecoveryContinuation) completion : new ConnectionRecoveryContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = publisher;
                // The name changes before the ICE restart, so readers see recovering for the whole
                // wait.
                state("recovering");
                publisherPeer.restartIce();
                c.resumeState = 1;
                // Only the publisher is waited on; the subscriber is not restarted here.
                if (connected(publisherPeer, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // Re-checks both handles: the call is connected again if the subscriber is also
                // up, otherwise the name stays recovering. No further recovery starts unless the
                // publisher has failed again since.
                onPeerConnectionStateChanged(this);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }

    /** Under the mutex, forwards the queued events on sessionEvents, one emit each. */
    public static Object processFlowItems(WebRtcSession session, Object unused, Continuation<?> completion) {
        FlowIterationContinuation c = completion instanceof FlowIterationContinuation && ((FlowIterationContinuation) completion).resumeState < 0
                ? (FlowIterationContinuation) completion : new FlowIterationContinuation(session, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = session;
                // The mutex is parked so that the same object is unlocked after any number of
                // suspended emits.
                c.L$1 = session.mutex;
                c.resumeState = 1;
                if (session.mutex.lock(null, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // Drains a snapshot: the queue is copied, then emptied under the lock, so events
                // added while emitting wait for the next call. For example, a queue of [a, b] is
                // left empty while a, then b, is emitted.
                c.L$2 = new ArrayList<>(c.L$0.queue).iterator();
                c.L$0.queue.clear();
            case 2:
                ResultKt.throwOnFailure(c.result);
                // The iterator lives in L$2, so a resume at step 2 carries on with the next event
                // instead of starting over. The lock stays held across these suspended emits. An
                // empty queue just locks and unlocks.
                while (c.L$2.hasNext()) {
                    c.resumeState = 2;
                    if (c.L$0.sessionEvents.emit(c.L$2.next(), c) == suspended()) return suspended();
                }
                c.L$1.unlock(null);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }

    /** Under the mutex, runs each event of the list through ReconnectEventCollector. */
    public static Object processListItems(WebRtcSession session, List<?> events, Continuation<?> completion) {
        ListIterationContinuation c = completion instanceof ListIterationContinuation && ((ListIterationContinuation) completion).resumeState < 0
                ? (ListIterationContinuation) completion : new ListIterationContinuation(session, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = session;
                c.L$1 = session.mutex;
                c.L$2 = events.iterator();
                c.resumeState = 1;
                if (session.mutex.lock(null, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                while (c.L$2.hasNext()) {
                    // Each event, in list order and while the lock is held, goes to a new
                    // ReconnectEventCollector, the same kind of collector the constructor feeds
                    // from the incoming flow.
                    if (new ReconnectEventCollector(c.L$0).emit(c.L$2.next(), c) == suspended()) return suspended();
                }
                c.L$1.unlock(null);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }

    /** Under the mutex, takes the details into the call's state, then updates the reconnect state. */
    public final Object applyReconnectDetails(ReconnectDetails details, Object unused, Continuation<?> completion) {
        ReconnectDetailsContinuation c = completion instanceof ReconnectDetailsContinuation && ((ReconnectDetailsContinuation) completion).resumeState < 0
                ? (ReconnectDetailsContinuation) completion : new ReconnectDetailsContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = details;
                // The subscriptions are parked because they become the method's result once the
                // update has run.
                c.L$2 = details.subscriptions;
                c.L$3 = details.strategy;
                c.resumeState = 1;
                if (mutex.lock(null, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // The details become the second part of the state pair, so later renames by
                // state() keep them.
                currentState.setValue(new Pair<>("reconnecting", c.L$1));
                // The lock is released before updateReconnectState, so a suspended emit there does
                // not hold up closeConnection or the other mutex users.
                mutex.unlock(null);
                c.resumeState = 2;
                if (updateReconnectState(c.L$1, c) == suspended()) return suspended();
            case 2:
                ResultKt.throwOnFailure(c.result);
                return c.L$2;
            default:
                throw notStarted();
        }
    }

    /** Announces the reconnect on sessionEvents and resubscribes the details' tracks. */
    public final Object updateReconnectState(ReconnectDetails details, Continuation<?> completion) {
        ReconnectStateContinuation c = completion instanceof ReconnectStateContinuation && ((ReconnectStateContinuation) completion).resumeState < 0
                ? (ReconnectStateContinuation) completion : new ReconnectStateContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = details;
                c.L$2 = details.strategy;
                c.resumeState = 1;
                // The reconnect is announced before any track is resubscribed, and this may
                // suspend while the event buffer is full.
                if (sessionEvents.emit(new ReconnectEvent(), c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // Adds each subscription to the subscriber in list order; an empty list adds
                // nothing. The method's result is the strategy string.
                for (String track : c.L$1.subscriptions) subscriberPeer.addTrack(track);
                return c.L$2;
            default:
                throw notStarted();
        }
    }

    /** The call's state, read off the main thread. */
    public final Object fetchResult(Object unused, Continuation<?> completion) {
        ResultContinuation c = completion instanceof ResultContinuation && ((ResultContinuation) completion).resumeState < 0
                ? (ResultContinuation) completion : new ResultContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.resumeState = 1;
                // Reads the current pair on the IO dispatcher and wraps it in a ResultHolder. No
                // lock is taken, so the value may be any one the other members have just set.
                c.result = BuildersKt.withContext(Dispatchers.getIO(), (s, k) -> new ResultHolder(currentState.getValue()), c);
                if (c.result == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                return c.result;
            default:
                throw notStarted();
        }
    }

    /** Under the mutex, gives the controller's state holder the call's state name. */
    public final Object updateState(StateHolder holder, Continuation<?> completion) {
        StateUpdateContinuation c = completion instanceof StateUpdateContinuation && ((StateUpdateContinuation) completion).resumeState < 0
                ? (StateUpdateContinuation) completion : new StateUpdateContinuation(this, (ContinuationImpl) completion);
        if (c == completion) c.resumeState -= RESUMED;
        switch (c.resumeState) {
            case 0:
                c.L$0 = this;
                c.L$1 = holder != null ? holder : sessionController.state;
                c.resumeState = 1;
                if (mutex.lock(null, c) == suspended()) return suspended();
            case 1:
                ResultKt.throwOnFailure(c.result);
                // Copies only the name: with ("recovering", d) stored, connectionState becomes
                // "recovering". Because the read happens under the lock, it never falls between
                // closeConnection closing the peers and renaming the call to closed.
                c.L$1.connectionState.setValue(((Pair) currentState.getValue()).getFirst());
                mutex.unlock(null);
                return Unit.INSTANCE;
            default:
                throw notStarted();
        }
    }
}
