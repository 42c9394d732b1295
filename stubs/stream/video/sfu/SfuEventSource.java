package stream.video.sfu;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Stand-in for the call's media server, which can't be had here: a source of session events that
 * the caller feeds.
 */
public final class SfuEventSource {
    public final MutableSharedFlow<Object> events = SharedFlowKt.MutableSharedFlow(0, 16, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);

    public boolean feed(Object event) {
        return events.tryEmit(event);
    }
}
