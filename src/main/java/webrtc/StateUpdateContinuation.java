/*
 * Resumes a suspended WebRtcSession.updateState call, with fields typed to keep a session and a
 * StateHolder while suspended. On resume it stores the result, sets resumeState's top bit, and
 * calls updateState again with a null first argument.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import yc.StateHolder;

public final class StateUpdateContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public StateHolder L$1;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public StateUpdateContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.updateState(null, this);
    }
}
