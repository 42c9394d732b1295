package continuation;

public final class SecondStepContinuation extends ae.c_2 {
    public Object result;
    public int resumeState;
    public final ContinuationCallbacks this$0;

    public SecondStepContinuation(ContinuationCallbacks $receiver, ae.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final Object i(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        // secondStep is re-entered with this object and null for its other arguments.
        return this.this$0.secondStep(null, null, this);
    }
}
