package webrtc;

public final class CallSetupContinuation extends ae.c_2 {
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public CallSetupContinuation(WebRtcSession $receiver, Yd.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final Object i(Object $result) {
        this.result = $result;
        // The OR sets only the sign bit, so the low 31 bits of resumeState survive.
        this.resumeState |= Integer.MIN_VALUE;
        // setupCall is re-entered with this object.
        return this.this$0.setupCall(this);
    }
}
