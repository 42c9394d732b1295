package webrtc;

public final class TrackSetupContinuation extends ae.c_2 {
    /**
     * L$0 to L$2 are not set in this class.
     */
    public WebRtcSession L$0;
    public Float L$1;
    public Ud.j L$2;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public TrackSetupContinuation(WebRtcSession $receiver, ae.c_2 $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override // ae.c_2
    public final Object i(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        // setupTracks is re-entered with this object and null for its other three arguments.
        return this.this$0.setupTracks(null, null, null, this);
    }
}
