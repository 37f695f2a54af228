/*
 * Routes each Retrofit result for a call returning a ResponseCommon envelope to one of three
 * hooks. Transport failures and HTTP codes outside 200..299 go to onError, which by default shows
 * a long network-error toast when ContextUtils has a context. A 2xx body whose code is 0 goes to
 * onSuccess. A 204 or 205, a missing body, or a nonzero business code goes to onOtherResponse,
 * which does nothing unless a subclass overrides it.
 */
package com.brimemex.cloudgame.client_core.net

import android.widget.Toast
import com.brimemex.cloudgame.client_core.ResourceIds2
import com.brimemex.cloudgame.client_core.bean.ResponseCommon
import com.brimemex.cloudgame.client_core.constant.Constants
import com.brimemex.cloudgame.common.util.ContextUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CGHttpCallback<T> : Callback<ResponseCommon<T>> {

    override fun onFailure(call: Call<ResponseCommon<T>>?, throwable: Throwable?) {
        onError(throwable?.message, CGHttpException(throwable?.message))
    }

    override fun onResponse(call: Call<ResponseCommon<T>>?, response: Response<ResponseCommon<T>>?) {
        // A null response becomes -1, so it lands in the else branch. For example, a 404 calls
        // onError with "response code is 404".
        when (val code = response?.code() ?: -1) {
            in 200..299 -> {
                // 204 and 205 carry no content, so the body is not read for them.
                if (code != 204 && code != 205) {
                    val commonResponse = response?.body()
                    if (commonResponse == null) {
                        onOtherResponse(null)
                        return
                    }
                    if (commonResponse.code == 0) { //成功
                        onSuccess(commonResponse)
                    } else { //业务异常
                        onOtherResponse(commonResponse)
                    }
                } else {
                    onOtherResponse(null)
                }
            }
            else -> {
                onError(
                    "response code is $code",
                    CGHttpException("response code is$code")
                )
            }
        }
    }

    abstract fun onSuccess(commonResponse: ResponseCommon<T>)

    open fun onOtherResponse(commonResponse : ResponseCommon<T>?) {

    }

    open fun onError(message: String?, exception: Exception?) {
        Constants.get()
        val context = ContextUtils.getContext()
        if (context != null) {
            Toast.makeText(
                context,
                context.getString(ResourceIds2.cg_tips_network_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
