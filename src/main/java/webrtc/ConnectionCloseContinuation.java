/*
 * Resumes a suspended WebRtcSession.closeConnection, with fields typed to keep a session and a
 * ConnectionHandle while suspended. invokeSuspend stores the result, sets resumeState's top bit,
 * and calls closeConnection again with this object.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import ic.ConnectionHandle;

public final class ConnectionCloseContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public ConnectionHandle L$1;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public ConnectionCloseContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return this.this$0.closeConnection(this);
    }
}
