package webrtc;

import org.webrtc.PeerConnection;

public final class ConnectionStateHandler implements Cf.i {
    public final WebRtcSession session;

    public ConnectionStateHandler(WebRtcSession $receiver) {
        this.session = $receiver;
    }

    @Override
    public final java.lang.Object a(java.lang.Object peerConnectionState, Yd.c_2 $completion) {
        // The cast throws ClassCastException for any value that is not a PeerConnectionState.
        PeerConnection.PeerConnectionState state = (PeerConnection.PeerConnectionState) peerConnectionState;
        // The session handler runs for every state value.
        WebRtcSession.onPeerConnectionStateChanged(this.session);
        return Ud.z_2.a;
    }
}
