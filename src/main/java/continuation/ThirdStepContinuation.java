package continuation;

public final class ThirdStepContinuation extends ae.c_2 {
    public Object result;
    public int resumeState;
    public final ContinuationCallbacks this$0;

    public ThirdStepContinuation(ContinuationCallbacks $receiver, ae.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final Object i(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        // thirdStep is re-entered with this object and null for its first argument.
        return this.this$0.thirdStep(null, this);
    }
}
