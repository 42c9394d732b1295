/*
 * The state name alone decides the action. fetchResult supplies a holder, its value is unwrapped
 * as a Pair, and the first part picks the call to make. The same ResultHolder is returned
 * whichever path runs, so the caller sees the state as it was before the action.
 */
package webrtc;

import Sc.ResultHolder;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Handles an action on the call: it fetches the session's state, then closes the call when that
 * state says it is closing, or recovers it when it is reconnecting.
 */
public final class ActionHandler {
    public final WebRtcSession session;

    public ActionHandler(WebRtcSession session) {
        this.session = session;
    }

    public final Object handleAction(Object action, Continuation<?> completion) {
        ActionContinuation c = completion instanceof ActionContinuation && ((ActionContinuation) completion).resumeState < 0
                ? (ActionContinuation) completion : new ActionContinuation(this, completion);
        // On a resume this clears the sign bit, e.g. MIN_VALUE + 1 becomes 1, so the switch
        // continues after the fetch.
        if (c == completion) c.resumeState -= Integer.MIN_VALUE;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.resumeState) {
            case 0:
                c.resumeState = 1;
                c.result = session.fetchResult(action, c);
                if (c.result == suspended) return suspended;
            case 1:
                ResultKt.throwOnFailure(c.result);
                c.L$1 = (ResultHolder) c.result;
                // The holder's value must be the (name, details) Pair that fetchResult read, or
                // the cast fails.
                Object state = ((Pair) c.L$1.value).getFirst();
                c.resumeState = 2;
                // For example, ("closing", d) runs closeConnection and ("reconnecting", d) runs
                // recoverConnection. Any other name, e.g. "connected", does nothing and falls
                // straight into case 2.
                Object done = "closing".equals(state) ? session.closeConnection(c) : "reconnecting".equals(state) ? session.recoverConnection(c) : c.L$1;
                if (done == suspended) return suspended;
            case 2:
                ResultKt.throwOnFailure(c.result);
                return c.L$1;
            default:
                throw WebRtcSession.notStarted();
        }
    }
}
