/*
 * Holds the resume point for a suspended thirdStep call. On resume it stores the result, sets
 * resumeState's top bit, and calls thirdStep again with a null first argument, so only this object
 * carries state into the call.
 */
package continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ThirdStepContinuation extends ContinuationImpl {
    public Object result;
    public int resumeState;
    public final ContinuationCallbacks this$0;

    public ThirdStepContinuation(ContinuationCallbacks $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.thirdStep(null, this);
    }
}
