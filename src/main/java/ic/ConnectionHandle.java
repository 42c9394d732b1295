/*
 * isConnected asks the peer on every call; any state other than CONNECTED, including connecting or
 * failed, reads as false.
 */
package ic;

import org.webrtc.PeerConnection;

/** One of the call's peer connections. */
public final class ConnectionHandle {
    public final PeerConnection peer;

    public ConnectionHandle(PeerConnection peer) {
        this.peer = peer;
    }

    public boolean isConnected() {
        return peer.connectionState() == PeerConnection.PeerConnectionState.CONNECTED;
    }
}
