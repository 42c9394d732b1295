/*
 * Resumes a suspended WebRtcSession.setupTracks call, with fields typed to keep a session, a Float
 * and a Kotlin Pair while suspended. invokeSuspend stores the result, sets resumeState's top bit,
 * and calls setupTracks again with null for all three leading arguments.
 */
package webrtc;

import kotlin.Pair;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackSetupContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public Float L$1;
    public Pair L$2;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public TrackSetupContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.setupTracks(null, null, null, this);
    }
}
