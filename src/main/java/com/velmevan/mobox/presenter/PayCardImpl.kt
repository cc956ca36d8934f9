/*
 * Runs a card purchase against the PORT_8085 API in three steps. addOrder creates the order,
 * aliPay or wechatPay starts the payment with a body string, and the SDK's callback picks which
 * report goes back. Success goes to paySuccess, which confirms the order and passes the reply to
 * onZhifuSuccess. Cancel and error both go to payUnSuccess, which sends a report and ignores its
 * outcome. Both reports read activity.orderNum when the SDK answers, so it must hold the order
 * number by then.
 */
package com.velmevan.mobox.presenter

import android.app.Activity
import android.content.Context
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.activity.PayCardActivity
import com.velmevan.my_core.pay.alipay.AliPay
import com.velmevan.my_core.pay.weixin.WXPay
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 购买会员卡：下单后走支付宝或微信支付，支付结果再报给 8085 服务
 */
class PayCardImpl(var activity: PayCardActivity, val context: Context) : PayCardContract.Persenter {

    var view: PayCardContract.View = activity

    override fun addOrder(userToken: String, zhifuType: Int, status: Int, flag: Int, num: Int) {
        // flag is widened to Long for the second argument; the last three are fixed as "1", an
        // empty string and 0.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
                .addOrder(userToken, flag.toLong(), zhifuType, status, num, "1", "", 0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayBean> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: PayBean) {
                        if (value.code == 200) {
                            view.onAddOrder(value.response)
                        } else {
                            // Non-200 replies go to onUnSuccessMessage rather than a toast; a null
                            // message arrives as the text "null".
                            view.onUnSuccessMessage(value.errorMessage.toString())
                        }
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }

    override fun aliPay(body: String, activity: Activity) {
        AliPay(activity, body, object : AliPay.AliPayResultCallBack {
            override fun onSuccess() {
                paySuccess()
            }

            override fun onCancel() {
                payUnSuccess(true)
            }

            // No report is sent and the view is not told; only a toast shows.
            override fun onDealing() {
                this@PayCardImpl.activity.toast("支付处理中...")
            }

            // Reports the failure with cancel false, then passes the code to the view;
            // onPayUnSuccess is not called here.
            override fun onError(code: Int) {
                payUnSuccess(false)
                view.onError(code)
            }
        }).doPay()
    }

    override fun wechatPay(body: String, activity: Activity) {
        // Initialised before each payment, since getInstance is used on the next line.
        WXPay.init(activity, PreferenceConstant.WACHAT_APPID)
        WXPay.getInstance().doPay(body, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                paySuccess()
            }

            override fun onCancel() {
                payUnSuccess(true)
            }

            override fun onError(code: Int) {
                payUnSuccess(false)
                view.onError(code)
            }
        })
    }

    /**
     * 支付成功后通知服务端
     */
    private fun paySuccess() {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
                .zhifuSuccessBack(getToken(), activity.orderNum.toString())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }

                    override fun onNext(value: BaseModel) {
                        if (value.code == 200) {
                            view.onZhifuSuccess(value)
                        } else {
                            view.onUnSuccessMessage(value.errorMessage.toString())
                        }
                    }

                    // A failed confirmation only hides loading; the view gets no callback.
                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }
                })
    }

    /**
     * 取消或失败时通知服务端，结果不回传
     */
    private fun payUnSuccess(cancel: Boolean) {
        val api = ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
        val orderNum = activity.orderNum.toString()
        // Example: a cancel with orderNum 123 calls zhifuQuxiaoBack(token, "123"); an error calls
        // zhifuUnSuccessBack with the same arguments.
        val call: Observable<BaseModel> = if (cancel) api.zhifuQuxiaoBack(getToken(), orderNum) else api.zhifuUnSuccessBack(getToken(), orderNum)
        call.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onSubscribe(d: Disposable?) {
                    }

                    override fun onNext(value: BaseModel) {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onComplete() {
                    }
                })
        // Runs straight after subscribing, without waiting for the report, and only for a cancel.
        if (cancel) view.onPayUnSuccess()
    }

    /**
     * Reads the token through the activity using the context given to the constructor.
     */
    private fun getToken(): String = activity.getToken(context)
}
