package webrtc;

import org.webrtc.PeerConnection;

public final class ConnectionStateListener implements Cf.i {
    public final WebRtcSession session;

    public ConnectionStateListener(WebRtcSession $receiver) {
        this.session = $receiver;
    }

    @Override
    public final java.lang.Object a(java.lang.Object peerConnectionState, Yd.c_2 $completion) {
        // The cast throws ClassCastException for any value that is not a PeerConnectionState.
        PeerConnection.PeerConnectionState state = (PeerConnection.PeerConnectionState) peerConnectionState;
        // The session handler runs for every state value, whatever that value is.
        WebRtcSession.onPeerConnectionStateChanged(this.session);
        return Ud.z_2.a;
    }
}
