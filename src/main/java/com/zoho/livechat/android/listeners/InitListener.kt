/*
 * LiveChatUtil.notifyInit calls exactly one of these two methods per call.
 */
package com.zoho.livechat.android.listeners

/** Hears whether the chat could be set up. */
interface InitListener {
    fun onInitSuccess()

    fun onInitError(code: Int, message: String?)
}
