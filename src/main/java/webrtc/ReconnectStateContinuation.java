/*
 * Resumes a suspended WebRtcSession.updateReconnectState call, with fields typed to keep a
 * session, ReconnectDetails and a String while suspended. invokeSuspend stores the result, sets
 * resumeState's top bit, and calls updateReconnectState again with a null first argument.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import stream.video.sfu.event.ReconnectDetails;

public final class ReconnectStateContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public ReconnectDetails L$1;
    public String L$2;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public ReconnectStateContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.updateReconnectState(null, this);
    }
}
