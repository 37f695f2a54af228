/*
 * Receives a payment outcome tagged with a pay type; failures add an error code and optional text.
 */
package com.brimemex.cloudgame.client_core.biz.pay

interface PayStatusListener {
    fun onSuccess(payType: Int)
    fun onCancel(payType: Int)
    fun onFailure(payType: Int, payErrorCode: Int, payingStatus: String?)
}
