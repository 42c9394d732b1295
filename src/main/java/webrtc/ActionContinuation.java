package webrtc;

import Sc.ResultHolder;

public final class ActionContinuation extends ae.c_2 {
    /**
     * L$0 and L$1 are not set in this class.
     */
    public ActionHandler L$0;
    public ResultHolder L$1;
    public java.lang.Object result;
    public int resumeState;
    public final ActionHandler this$0;

    public ActionContinuation(ActionHandler $receiver, Yd.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final java.lang.Object i(java.lang.Object $result) {
        this.result = $result;
        // The OR sets only the sign bit, so the low 31 bits of resumeState survive.
        this.resumeState |= Integer.MIN_VALUE;
        // handleAction is re-entered with this object and null for its first argument.
        return this.this$0.handleAction(null, this);
    }
}
