/*
 * Keeps the list as passed, without copying, so later changes to it show here. WebRtcSession
 * stores these details in its state and reads them back.
 */
package stream.video.sfu.event;

import java.util.List;

/** How to reconnect: the strategy and the tracks to subscribe to again. */
public final class ReconnectDetails {
    public final String strategy;
    public final List<String> subscriptions;

    public ReconnectDetails(String strategy, List<String> subscriptions) {
        this.strategy = strategy;
        this.subscriptions = subscriptions;
    }
}
