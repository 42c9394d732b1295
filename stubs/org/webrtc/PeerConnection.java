package org.webrtc;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Stand-in for libwebrtc's peer connection, which can't be had here: no media, no network. Its
 * state is driven by the caller through the state flow; it keeps the tracks added to it.
 */
public class PeerConnection {
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public final MutableStateFlow<PeerConnectionState> state = StateFlowKt.MutableStateFlow(PeerConnectionState.NEW);
    public final List<String> tracks = new ArrayList<>();

    public PeerConnectionState connectionState() {
        return state.getValue();
    }

    public void addTrack(String track) {
        tracks.add(track);
    }

    /** An ICE restart: the connection is connecting again. */
    public void restartIce() {
        // Sets CONNECTING at once in this stub, whereas libwebrtc's restartIce only marks the next
        // offer for an ICE restart.
        state.setValue(PeerConnectionState.CONNECTING);
    }

    public void close() {
        state.setValue(PeerConnectionState.CLOSED);
    }
}
