/*
 * Resumes a suspended WebRtcSession.applyReconnectDetails call, with fields typed to keep a
 * session, ReconnectDetails, a List and a String while suspended. On resume it stores the result,
 * sets resumeState's top bit, and calls applyReconnectDetails again with null for both leading
 * arguments.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;
import stream.video.sfu.event.ReconnectDetails;

public final class ReconnectDetailsContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public ReconnectDetails L$1;
    public List L$2;
    public String L$3;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public ReconnectDetailsContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.applyReconnectDetails(null, null, this);
    }
}
