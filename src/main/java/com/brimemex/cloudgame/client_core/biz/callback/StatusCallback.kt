/*
 * Declares three ways to report a status: by an integer error code, by a message, or by both
 * together.
 */
package com.brimemex.cloudgame.client_core.biz.callback

interface StatusCallback {

    fun notifyCode(errorCode: Int)

    fun notifyMessage(message: String)

    fun notifyCodeAndMessage(errorCode: Int, message: String)
}
