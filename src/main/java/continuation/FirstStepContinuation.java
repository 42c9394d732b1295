/*
 * Holds the resume point for a suspended ContinuationCallbacks.firstStep call. On resume it stores
 * the result, sets the top bit of resumeState, and calls firstStep again with itself as the
 * continuation.
 */
package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirstStepContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public final ContinuationCallbacks this$0;

    public FirstStepContinuation(ContinuationCallbacks $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.firstStep(this);
    }
}
