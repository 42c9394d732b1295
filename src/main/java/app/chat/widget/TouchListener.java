/*
 * Touch handler that behaves according to the id it was built with. Id 0 consumes every touch by
 * returning true. Any other id hides the keyboard for the touched view and returns false, so the
 * event continues to other handlers.
 */
package app.chat.widget;

import android.view.MotionEvent;
import android.view.View;

import com.zoho.livechat.android.utils.LiveChatUtil;

public final class TouchListener implements View.OnTouchListener {
    public TouchListener(int id) {
        this.id = id;
    }
    public final int id;
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.id) {
            case 0:
                {
                    return true;
                }
             default:
                LiveChatUtil.hideKeyboard(v);
                return false;
        }
    }
}
