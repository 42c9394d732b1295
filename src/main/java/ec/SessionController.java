/*
 * Each method writes a fixed name into its StateHolder's connectionState.
 * WebRtcSession.updateState writes to this same holder when it is given none.
 */
package ec;

import yc.StateHolder;

/** Drives the call's connection state: joins, leaves, resumes and restarts. */
public final class SessionController {
    public final StateHolder state = new StateHolder();

    public void resumeConnection() {
        state.connectionState.setValue("resumed");
    }

    public void restartConnection() {
        state.connectionState.setValue("restarting");
    }
}
