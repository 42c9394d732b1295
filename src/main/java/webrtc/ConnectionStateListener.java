/*
 * Acts as a flow collector for peer connection states. Each emitted state triggers the static
 * WebRtcSession.onPeerConnectionStateChanged for the captured session, and then emit returns Unit.
 */
package webrtc;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import org.webrtc.PeerConnection;

public final class ConnectionStateListener implements FlowCollector<Object> {
    public final WebRtcSession session;

    public ConnectionStateListener(WebRtcSession $receiver) {
        this.session = $receiver;
    }

    @Override
    public final Object emit(Object peerConnectionState, Continuation $completion) {
        // A value of any other type throws ClassCastException at this cast, so the session
        // callback runs only for real PeerConnectionState values.
        PeerConnection.PeerConnectionState state = (PeerConnection.PeerConnectionState) peerConnectionState;
        WebRtcSession.onPeerConnectionStateChanged(this.session);
        return Unit.INSTANCE;
    }
}
