/*
 * Process-wide wrapper for the WeChat open SDK. init must run first to create the single instance,
 * which registers appId with the API; getInstance throws until then. doPay stores the caller's
 * callback and fails at once when WeChat is not installed. Otherwise it builds a PayReq from the
 * JSON and sends it. onResp then delivers the result to the stored callback once and clears it.
 */
package com.velmevan.my_core.pay.weixin

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * WeChat pay. doPay takes the server's JSON: appid, partnerid, prepayid, package, noncestr, timestamp, sign.
 * WeChat answers through IWXAPIEventHandler.onResp: errCode 0 paid, -2 cancelled, else an error.
 * onError codes: NO_OR_LOW_WX, ERROR_PAY_PARAM, or WeChat's errCode.
 */
class WXPay private constructor(context: Context, appId: String) : IWXAPIEventHandler {

    interface WXPayResultCallBack {
        fun onSuccess()
        fun onCancel()
        fun onError(code: Int)
    }

    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
    /**
     * Holds only the latest doPay caller. A second doPay before an answer replaces the first,
     * whose callback then gets no result.
     */
    private var callback: WXPayResultCallBack? = null

    init {
        api.registerApp(appId)
    }

    fun doPay(payParam: String, callback: WXPayResultCallBack) {
        this.callback = callback
        if (!api.isWXAppInstalled) {
            callback.onError(NO_OR_LOW_WX)
            return
        }
        val req = PayReq()
        try {
            // Non-JSON input or any missing key throws JSONException and reports ERROR_PAY_PARAM
            // without sending. getString also turns a numeric value into text, so a timestamp of
            // 1500000000 becomes "1500000000".
            val param = JSONObject(payParam)
            req.appId = param.getString("appid")
            req.partnerId = param.getString("partnerid")
            req.prepayId = param.getString("prepayid")
            req.packageValue = param.getString("package")
            req.nonceStr = param.getString("noncestr")
            req.timeStamp = param.getString("timestamp")
            req.sign = param.getString("sign")
        } catch (e: JSONException) {
            callback.onError(ERROR_PAY_PARAM)
            return
        }
        // WeChat's answer comes back to this handler
        api.handleIntent(Intent(), this)
        api.sendReq(req)
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // The callback is cleared before dispatch, so a repeated response is dropped. A response
        // with no pending doPay is ignored.
        val cb = callback ?: return
        callback = null
        // A null resp falls to the else branch and reports ERROR_PAY. Any other non-zero code,
        // such as -1, is passed on as it is.
        when (resp?.errCode) {
            0 -> cb.onSuccess()
            -2 -> cb.onCancel()
            else -> cb.onError(resp?.errCode ?: ERROR_PAY)
        }
    }

    companion object {
        const val NO_OR_LOW_WX = 1
        const val ERROR_PAY_PARAM = 2
        const val ERROR_PAY = 3

        private var instance: WXPay? = null

        fun init(context: Context, appId: String) {
            // Calling init again replaces the instance; a callback pending on the old one stays
            // there.
            instance = WXPay(context, appId)
        }

        fun getInstance(): WXPay = instance!!
    }
}
