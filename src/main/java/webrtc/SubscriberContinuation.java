package webrtc;

public final class SubscriberContinuation extends ae.c_2 {
    public java.lang.Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public SubscriberContinuation(WebRtcSession $receiver, ae.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final java.lang.Object i(java.lang.Object $result) {
        // The OR sets only the sign bit; the low 31 bits of resumeState survive.
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        // setupSubscriber is re-entered with this object and null for its first argument.
        return this.this$0.setupSubscriber(null, this);
    }
}
