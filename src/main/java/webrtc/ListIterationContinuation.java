/*
 * Resumes a suspended static WebRtcSession.processListItems call, with fields typed to keep a
 * session, a Mutex and an Iterator while suspended. On resume it stores the result, sets
 * resumeState's top bit, and calls processListItems again with the captured session and a null
 * second argument.
 */
package webrtc;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import java.util.Iterator;

public final class ListIterationContinuation extends ContinuationImpl {
    public WebRtcSession L$0;
    public Mutex L$1;
    public Iterator L$2;
    public Object result;
    public int resumeState;
    public final WebRtcSession this$0;

    public ListIterationContinuation(WebRtcSession $receiver, ContinuationImpl $completion) {
        super($completion);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.resumeState |= Integer.MIN_VALUE;
        return WebRtcSession.processListItems(this.this$0, null, this);
    }
}
