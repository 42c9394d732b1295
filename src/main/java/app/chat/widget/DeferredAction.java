/*
 * A Runnable that packs one of two deferred actions into shared untyped fields. The constructor
 * used fixes kind, and kind decides how run casts first and second. Kind 0 holds a view, a
 * ChatMessageViewHolder and a flag; kind 1 holds a force flag, an InitListener and a chat id.
 */
package app.chat.widget;

import android.view.View;

import app.chat.ChatInputHandler;
import callbacks.ChatActionListener;
import com.zoho.livechat.android.listeners.InitListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

public final class DeferredAction implements Runnable {
    /**
     * Set only by the constructors, to 0 or 1; run treats any value other than 0 as kind 1.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public DeferredAction(View view, ChatMessageViewHolder chatMessageViewHolder, boolean keepAttachments) {
        this.kind = 0;
        this.first = view;
        this.second = chatMessageViewHolder;
        this.flag = keepAttachments;
    }

    public DeferredAction(boolean force, InitListener listener, String chid) {
        this.kind = 1;
        this.flag = force;
        this.first = listener;
        this.second = chid;
    }

    @Override
    public final void run() {
        // kind 0 shows the keyboard for a view holder, kind 1 forwards to the init callback
        switch (kind) {
            case 0: {
                LiveChatUtil.showKeyboard((View) this.first);
                ChatActionListener chatActionListener = ((ChatMessageViewHolder) this.second).actionListener;
                if (chatActionListener != null) {
                    // The listener is cast to ChatInputHandler, so a listener of any other type
                    // throws ClassCastException here.
                    ChatInputHandler chatInputHandler = (ChatInputHandler) chatActionListener;
                    // The keyboard is shown either way; the flag only decides whether the handler
                    // is told about the request.
                    if (this.flag) {
                        chatInputHandler.onKeyboardRequested();
                    }
                }
                break;
            }
            default: {
                LiveChatUtil.notifyInit(this.flag, (InitListener) this.first, (String) this.second);
                break;
            }
        }
    }
}
