package com.velmevan.my_core.pay.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * Pays an Alipay order string: PayTask runs on a background thread and the result comes back on the
 * main thread. onError gets the resultStatus as a number (-1 when there is none).
 */
class AliPay(private val activity: Activity, private val orderInfo: String, private val callback: AliPayResultCallBack) {

    interface AliPayResultCallBack {
        fun onSuccess()
        fun onDealing()
        fun onCancel()
        fun onError(code: Int)
    }

    fun doPay() {
        val handler = Handler(Looper.getMainLooper())
        // PayTask is built on the caller's thread, but payV2 blocks, so it runs on a new thread.
        val payTask = PayTask(activity)
        Thread {
            // A missing result or key gives a null status, which reaches onError as -1.
            val status = payTask.payV2(orderInfo, true)?.get("resultStatus")
            handler.post {
                // Only 9000 is success; 8000 and 6004 both go to onDealing, and a non-numeric
                // status gives -1.
                when (status) {
                    "9000" -> callback.onSuccess()
                    "8000", "6004" -> callback.onDealing()
                    "6001" -> callback.onCancel()
                    else -> callback.onError(status?.toIntOrNull() ?: -1)
                }
            }
        }.start()
    }
}
