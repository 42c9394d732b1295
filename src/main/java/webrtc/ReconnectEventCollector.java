/*
 * Collects session events and republishes each one on the session's sessionEvents flow, then
 * updates the controller. Join and leave events set the connection state. A reconnect event either
 * resumes or restarts the connection, depending on whether both connection handles report
 * connected. Other event types are only republished.
 */
package webrtc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;

import dd.JoinEvent;
import dd.LeaveEvent;
import dd.ReconnectEvent;
import dd.SessionEvent;
import ec.JoinAction;
import ec.LeaveAction;
import ec.SessionController;
import ic.ConnectionHandle;

public final class ReconnectEventCollector implements FlowCollector<Object> {
    public final WebRtcSession session;

    public ReconnectEventCollector(WebRtcSession $receiver) {
        this.session = $receiver;
    }

    @Override
    public final Object emit(Object sessionEvent, Continuation $completion) {
        SessionEvent event = (SessionEvent) sessionEvent;
        MutableSharedFlow<Object> sessionEvents = this.session.sessionEvents;
        SessionController controller = this.session.sessionController;
        // tryEmit never suspends, and its boolean result is ignored. If the shared flow cannot
        // take the event, the event is dropped from sessionEvents, but the state handling below
        // still runs.
        sessionEvents.tryEmit(event);
        if (event instanceof JoinEvent) {
            controller.state.connectionState.setValue(JoinAction.INSTANCE);
        } else if (event instanceof LeaveEvent) {
            controller.state.connectionState.setValue(LeaveAction.INSTANCE);
        } else if (event instanceof ReconnectEvent) {
            ConnectionHandle connectionHandle = this.session.connections;
            if (connectionHandle != null && connectionHandle.isConnected()) {
                ConnectionHandle publisher = this.session.publisher;
                if (publisher != null && publisher.isConnected()) {
                    // both connections are still up
                    controller.resumeConnection();
                    return Unit.INSTANCE;
                }
            }
            // Reached when either handle is null or not connected, for example when connections is
            // up but publisher is null.
            controller.restartConnection();
        }
        return Unit.INSTANCE;
    }
}
