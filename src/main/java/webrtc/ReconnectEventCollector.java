package webrtc;

import dd.JoinEvent;
import dd.LeaveEvent;
import dd.ReconnectEvent;
import dd.SessionEvent;
import ec.JoinAction;
import ec.LeaveAction;
import ec.SessionController;
import ic.ConnectionHandle;

public final class ReconnectEventCollector implements Cf.i {
    public final WebRtcSession session;

    public ReconnectEventCollector(WebRtcSession $receiver) {
        this.session = $receiver;
    }

    @Override
    public final java.lang.Object a(java.lang.Object sessionEvent, Yd.c_2 $completion) {
        // The cast throws ClassCastException for any value that is not a SessionEvent.
        SessionEvent event = (SessionEvent) sessionEvent;
        Cf.o0_2 sessionEvents = this.session.sessionEvents;
        SessionController controller = this.session.sessionController;
        // Every event is forwarded first, including types that no branch below handles.
        sessionEvents.k(event);
        if (event instanceof JoinEvent) {
            controller.state.connectionState.l(null, JoinAction.INSTANCE);
        } else if (event instanceof LeaveEvent) {
            controller.state.connectionState.l(null, LeaveAction.INSTANCE);
        } else if (event instanceof ReconnectEvent) {
            Ud.j stateValue = (Ud.j) this.session.currentState.getValue();
            ConnectionHandle connectionHandle = this.session.connections;
            // Resuming requires both connections and publisher to be non-null and connected.
            if (connectionHandle != null && connectionHandle.isConnected()) {
                ConnectionHandle connectionHandle2 = this.session.publisher;
                if (connectionHandle2 != null && connectionHandle2.isConnected()) {
                    // both connections are still up
                    controller.resumeConnection();
                    return Ud.z_2.a;
                }
            }
            // Reached when either handle is null or disconnected; in that case the connection is
            // restarted rather than resumed.
            controller.restartConnection();
        }
        return Ud.z_2.a;
    }
}
