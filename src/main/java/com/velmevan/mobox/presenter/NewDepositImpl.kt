/*
 * Drives the deposit payment screen. It creates an order through the PORT_8085 API and hands the
 * order response to the view. Separately, it can start Alipay or WeChat Pay with a payment body
 * string, and it reports a payment's success, cancellation or failure back to the server. Every
 * request runs on the io scheduler and delivers on the main thread, showing loading on subscribe
 * and dismissing it on error or completion. The activity passed to the constructor is both the
 * toast and SDK host and the contract view, so every result reaches the screen through one object.
 * Each server call treats code 200 as the only success.
 */
package com.velmevan.mobox.presenter

import android.content.Context
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.activity.PayDepositActivity
import com.velmevan.my_core.pay.alipay.AliPay
import com.velmevan.my_core.pay.weixin.WXPay
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewDepositImpl : NewDepositContract.Persenter {

    /**
     * Reports a completed payment for orderNum. Only a 200 code forwards the model to
     * view.onSuccessBack; any other code toasts the server's errorMessage.
     */
    override fun doPaySuccess(userToken: String,orderNum:String) {

        ApiService
            .ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8085)
            .zhifuSuccessBack(userToken,orderNum)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Called during subscribe on the calling thread, so the loading indicator appears
                // before the request leaves on the io scheduler.
                override fun onSubscribe(disposable: Disposable?) {

                    view.showLoading()
                }

                override fun onNext(baseModel: Any) {
                    // The API stream is typed Any, and this cast relies on the reply parsing to a
                    // BaseModel.
                    handleResult(baseModel as BaseModel)
                }

                // Loading is cleared on both error and completion, so the indicator never stays up
                // whichever way the request ends. Errors show the server error.
                override fun onError(throwable: Throwable?) {

                    view.dismissLoading()
                    activity!!.toast("服务器异常")

                }

                override fun onComplete() {

                    view.dismissLoading()

                }

                private fun handleResult(model: BaseModel) {

                    if (model.code == 200) {
                        view!!.onSuccessBack(model)
                    } else {
                        activity!!.toast(model.errorMessage.toString())
                    }
                }
            })

    }

    /**
     * Tells the server the user cancelled payment of orderNum. A non-200 reply toasts
     * errorMessage, but unlike doPaySuccess, a request error only dismisses loading and shows no
     * toast.
     */
    override fun doUserCancle(userToken: String,orderNum:String) {

        ApiService
            .ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8085)
            .zhifuQuxiaoBack(userToken,orderNum)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable?) {

                    view.showLoading()
                }

                override fun onNext(baseModel: Any) {
                    handleResult(baseModel as BaseModel)
                }

                override fun onError(throwable: Throwable?) {

                    view.dismissLoading()

                }

                override fun onComplete() {

                    view.dismissLoading()

                }

                private fun handleResult(model: BaseModel) {

                    if (model.code == 200) {



                    } else {
                        activity!!.toast(model.errorMessage.toString())
                    }
                }
            })

    }

    /**
     * Reports a failed payment for orderNum, with the same loading and non-200 toast handling as
     * doUserCancle.
     */
    override fun doPayUnSuccess(userToken: String,orderNum:String) {

        ApiService
            .ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8085)
            .zhifuUnSuccessBack(userToken,orderNum)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable?) {

                    view.showLoading()
                }

                override fun onNext(baseModel: Any) {
                    handleResult(baseModel as BaseModel)
                }

                override fun onError(throwable: Throwable?) {

                    view.dismissLoading()

                }

                override fun onComplete() {

                    view.dismissLoading()

                }

                private fun handleResult(model: BaseModel) {

                    if (model.code == 200) {



                    } else {
                        activity!!.toast(model.errorMessage.toString())
                    }
                }
            })

    }

    /**
     * Host screen for toasts and for both payment SDKs; the constructor also stores it as view.
     */
    var activity: PayDepositActivity

    val context: Context

    /**
     * Target of every result callback. Because it is assigned from the activity,
     * PayDepositActivity must implement NewDepositContract.View.
     */
    var view: NewDepositContract.View

    /**
     * Creates an order with the given payment type and status, while the remaining addOrder
     * arguments are fixed here. On code 200, only payBean.response is passed to view.onAddOrder.
     */
    override fun addorder(userToken: String, zhifuType: Int,status: Int) {

        ApiService.
            ApiFactory
            .createApi(ApiService.ApiFactory.PORT_8085)
            .addOrder(userToken, 0, zhifuType,status,1,"1","",0)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable?) {
                    view.showLoading()
                }

                override fun onNext(baseModel: Any) {
                    // Unlike the report calls, the reply is cast to PayBean, because its response
                    // field carries the created order.
                    handleResult(baseModel as PayBean)
                }

                override fun onError(throwable: Throwable?) {
                    view.dismissLoading()
                }

                override fun onComplete() {
                    view.dismissLoading()
                }

                private fun handleResult(payBean: PayBean) {

                    if (payBean.code == 200) {
                        view!!.onAddOrder(payBean.response)
                    } else {
                        activity!!.toast(payBean.errorMessage.toString())
                    }
                }
            })

    }

    /**
     * This is the only constructor, and it must set all three properties because none has an
     * initializer.
     */
    constructor(activity: PayDepositActivity, context: Context) {
        this.activity = activity
        this.context = context
        view = activity
    }

    /**
     * Starts Alipay with the given body. The SDK outcome arrives through the callback and maps to
     * the view's onPaySuccess, onPayError or onPayCancel; the dealing state only shows a
     * processing toast.
     */
    fun doAliPay(body: String) {

        AliPay(activity, body, object : AliPay.AliPayResultCallBack {
            override fun onDealing() {

                activity!!.toast("支付处理中...")
            }

            override fun onSuccess() {

                view!!.onPaySuccess()

            }

            override fun onError(error: Int) {
                view!!.onPayError(error)


            }

            override fun onCancel() {

                // A cancel both notifies the view and shows a payment-cancelled toast.
                view!!.onPayCancel()
                activity!!.toast("支付取消")

            }
        }).doPay()

    }

    /**
     * WXPay.init must run before getInstance so the instance is set up with this activity and the
     * app id; it is repeated on every call.
     */
    fun doWachatPay(body: String) {

        WXPay.init(
            activity,
            PreferenceConstant.WACHAT_APPID
        )
        WXPay.getInstance().doPay(
            body,
            object : WXPay.WXPayResultCallBack {
                override fun onSuccess() {
                    view!!.onPaySuccess()
                }

                override fun onError(error: Int) {

                    // On error the view gets onPayDone first and then onPayError with the code,
                    // whereas the Alipay path sends only onPayError.
                    view!!.onPayDone()

                    view!!.onPayError(error)

                }

                override fun onCancel() {
                    view!!.onPayCancel()
                    activity!!.toast("支付取消")
                }
            })
    }

}
