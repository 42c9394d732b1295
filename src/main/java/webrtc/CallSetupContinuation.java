/*
 * Resumes a suspended WebRtcSession.setupCall. It stores the result, sets the top bit of
 * resumeState so the value turns negative, and then calls setupCall again, passing itself.
 */
package webrtc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallSetupContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public CallSetupContinuation(WebRtcSession $receiver, Continuation $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.setupCall(this);
    }
}
