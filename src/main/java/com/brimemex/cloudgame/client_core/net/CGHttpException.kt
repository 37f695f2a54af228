/*
 * Exception for failed HTTP calls. Only the message-and-cause constructor stores the cause that
 * getRealException returns; otherwise it returns null.
 */
package com.brimemex.cloudgame.client_core.net

class CGHttpException : Exception {
    constructor(exception: Exception) : super(exception)

    constructor(message: String?) : super(message)

    constructor(message: String?, realThrowable: Exception) : super(message, realThrowable) {
        this.realThrowable = realThrowable
    }

    private var realThrowable: Throwable? = null

    fun getRealException(): Throwable? {
        return realThrowable
    }
}
