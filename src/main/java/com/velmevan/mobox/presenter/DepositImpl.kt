/*
 * Presenter for the deposit screen: it creates orders, starts Alipay or WeChat payments through
 * the SDK wrappers, and reports each order outcome back to the server. Every network call follows
 * the same path. The request runs on the io scheduler and results arrive on the main thread.
 * Loading is shown on subscribe and dismissed on error or completion. The emitted value is cast to
 * a model, and only code 200 reaches a view callback; other codes toast the model's errorMessage.
 * The view and the activity are the same object, so view callbacks and toasts land on one screen.
 */
package com.velmevan.mobox.presenter

import android.content.Context
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.activity.DepositActivity
import com.velmevan.my_core.pay.alipay.AliPay
import com.velmevan.my_core.pay.weixin.WXPay
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DepositImpl:DepositContract.Persenter{
    var activity:DepositActivity
    val context : Context
    /**
     * Set from the same activity in the constructor, so onPay* and onAddOrder calls go to the
     * DepositActivity that is also used for toasts.
     */
    var view: DepositContract.View

    constructor(activity: DepositActivity,context: Context){
        this.activity = activity
        this.context = context
        view = activity
    }

    /**
     * Reports a cancelled order. A 200 response triggers nothing further. A non-200 code toasts
     * its errorMessage, and a network error only dismisses loading, with no message.
     */
    override fun doUserCancle(userToken: String,orderNum:String) {
        ApiFactory.createApi(ApiFactory.PORT_8085)
                .zhifuQuxiaoBack(userToken = userToken,orderNum = orderNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // Loading is shown before the request runs. It is hidden by onError or
                    // onComplete, whichever one ends the stream.
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }
                    override fun onNext(t: Any) {
                        onResult(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    fun onResult(value: BaseModel) {
                        if (value.code == 200) {
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }
                })
    }

    /**
     * On a 200 response, the whole BaseModel goes to view.onPayResult. Unlike the cancel report, a
     * network error here also toasts a fixed message.
     */
    override fun doPaySuccess(userToken: String,orderNum:String) {
        ApiFactory.createApi(ApiFactory.PORT_8085)
                .zhifuSuccessBack(userToken = userToken,orderNum = orderNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }
                    override fun onNext(t: Any) {
                        onResult(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                        activity.toast("服务器异常")
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    fun onResult(value: BaseModel) {
                        if (value.code == 200) {
                            view.onPayResult(value)
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }
                })
    }

    /**
     * Same flow as doPaySuccess and the same onPayResult callback, so both outcome reports end in
     * one view method. A network error here only dismisses loading.
     */
    override fun doPayUnSuccess(userToken: String,orderNum:String) {
        ApiFactory.createApi(ApiFactory.PORT_8085)
                .zhifuUnSuccessBack(userToken = userToken,orderNum = orderNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }
                    override fun onNext(t: Any) {
                        onResult(t as BaseModel)
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    fun onResult(value: BaseModel) {
                        if (value.code == 200) {
                            view.onPayResult(value)
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }
                })
    }

    /**
     * Sends the token, payment type and status along with fixed literal arguments. On code 200,
     * only value.response is passed to view.onAddOrder.
     */
    override fun addorder(userToken: String, zhifuType: Int, status: Int) {
        ApiFactory.createApi(ApiFactory.PORT_8085)
                .addOrder(userToken, 0, zhifuType, status,1,"1","",0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable?) {
                        view.showLoading()
                    }
                    override fun onNext(t: Any) {
                        // Cast to PayBean rather than BaseModel because onResult reads its
                        // response field.
                        onResult(t as PayBean)
                    }

                    override fun onError(e: Throwable?) {
                        view.dismissLoading()
                    }

                    override fun onComplete() {
                        view.dismissLoading()
                    }

                    fun onResult(value: PayBean) {
                        if (value.code == 200) {
                            view.onAddOrder(value.response)
                        } else {
                            activity.toast(value.errorMessage.toString())
                        }
                    }
                })
    }

    /**
     * Hands the body to the AliPay wrapper with the activity, then starts it with doPay. Success,
     * cancel and error each map to a view callback. The dealing state only toasts, so in that case
     * the view gets none of the three callbacks.
     */
    override fun doAliPay(body: String) {
        AliPay(activity, body, object : AliPay.AliPayResultCallBack {
                    override fun onSuccess() {
                        view.onPaySuccess()
                    }

                    override fun onCancel() {
                        view.onPayCancel()
                        activity.toast("支付取消")
                    }

                    override fun onDealing() {
                        activity.toast("支付处理中...")
                    }

                    override fun onError(code: Int) {
                        view.onPayError(code)
                    }
                })
                .doPay()
    }
    /**
     * WXPay.init runs on every call with the activity and WACHAT_APPID, before getInstance is
     * used. Unlike the Alipay path, this callback has no dealing state.
     */
    override fun doWachatPay(body: String) {
        WXPay.init(activity, PreferenceConstant.WACHAT_APPID)
        WXPay.getInstance()
                .doPay(body, object : WXPay.WXPayResultCallBack {
                    override fun onSuccess() {
                        view.onPaySuccess()
                    }

                    override fun onCancel() {
                        // Both SDK paths treat cancel the same way: they notify the view and then
                        // toast.
                        view.onPayCancel()
                        activity.toast("支付取消")
                    }

                    override fun onError(code: Int) {
                        view.onPayError(code)
                    }

                })
    }
}
