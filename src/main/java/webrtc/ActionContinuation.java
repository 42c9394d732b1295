/*
 * Holds the resume point for a suspended ActionHandler.handleAction call, with fields typed to
 * keep a handler and a ResultHolder while suspended. On resume it stores the result, sets
 * resumeState's top bit, and calls handleAction again with a null first argument.
 */
package webrtc;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import Sc.ResultHolder;

public final class ActionContinuation extends ContinuationImpl {
    public ActionHandler L$0;
    public ResultHolder L$1;
    public Object result;
    public int resumeState;
    public final ActionHandler this$0;

    public ActionContinuation(ActionHandler $receiver, Continuation $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.handleAction(null, this);
    }
}
