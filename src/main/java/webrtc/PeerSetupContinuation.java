/*
 * Resumes a suspended static WebRtcSession.setupPeer call, with fields typed to keep two sessions
 * and an untyped value while suspended. invokeSuspend stores the result, sets resumeState's top
 * bit, and calls setupPeer again with the captured session and a null second argument.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PeerSetupContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public Object L$1;
    public WebRtcSession L$2;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public PeerSetupContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return WebRtcSession.setupPeer(this.this$0, null, this);
    }
}
