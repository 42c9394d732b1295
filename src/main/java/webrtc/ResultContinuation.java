/*
 * Resumes a suspended WebRtcSession.fetchResult call. It stores the result, sets resumeState's top
 * bit, and calls fetchResult again with a null first argument and itself.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public ResultContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.fetchResult(null, this);
    }
}
