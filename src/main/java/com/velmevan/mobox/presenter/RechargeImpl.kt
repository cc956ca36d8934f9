/*
 * Drives a recharge screen: it loads the selectable recharge amounts, creates an order, starts an
 * Alipay or WeChat payment from a body string, and reports success, failure or cancel back to the
 * server. Each server call builds an API for a port constant and runs the request on the RxJava io
 * scheduler. Results are delivered on the Android main thread, with loading shown on subscribe and
 * hidden on complete or error. All results go to one activity, which is used both as the
 * RechargeContract.View and as the Android context for toasts, resources and the payment SDKs.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.model.RechargeMoneyBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.activity.RechargeActivity
import com.velmevan.my_core.pay.alipay.AliPay
import com.velmevan.my_core.pay.weixin.WXPay
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The same activity instance is kept in two fields, so the presenter lives no longer than the
 * screen it updates.
 */
class RechargeImpl(activity: RechargeActivity) : RechargeContract.Persenter {

    /**
     * Used for toasts, string resources and as the context passed to AliPay and WXPay.
     */
    var activity:RechargeActivity
    /**
     * The activity seen through the view contract; all screen callbacks (loading, amounts, order,
     * payment result) go through this field.
     */
    var rechargeView: RechargeContract.View

    init {
        this.activity = activity
        this.rechargeView = activity
    }


    /**
     * Tells the server the user cancelled the order; every response code leaves the screen
     * unchanged apart from the loading indicator.
     */
    override fun doUserCancle(userToken:String,orderNum:String) {
        // Uses the PORT_8085 API like the other order and payment calls, whereas the amount list
        // uses PORT_8084.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
            .zhifuQuxiaoBack(userToken,orderNum)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseModel>{

                override fun onNext(t: BaseModel) {
                    handleResult(t)
                }

                // A failed request is not shown to the user here; only the loading indicator is
                // hidden.
                override fun onError(e: Throwable?) {
                    rechargeView.dismissLoading()
                }

                override fun onSubscribe(d: Disposable?) {
                    // RxJava calls exactly one of onError or onComplete after onSubscribe, so each
                    // showLoading is matched by one dismissLoading.
                    rechargeView.showLoading()

                }

                override fun onComplete() {
                    rechargeView.dismissLoading()
                }

                /**
                 * 处理返回结果
                 */
                private fun handleResult(value: BaseModel) {
                    // Only code 200 is matched and its branch is empty, so any code is accepted
                    // without feedback.
                    when (value.code) {
                        200 -> {
                        }
                    }
                }
            })
    }

    /**
     * Reports a successful payment for orderNum; only a non-200 reply is visible, as a toast.
     */
    override fun doPaySuccess(userToken: String, orderNum:String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
                .zhifuSuccessBack(userToken,orderNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel>{

                    override fun onNext(t: BaseModel) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable?) {
                        rechargeView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        rechargeView.showLoading()

                    }

                    override fun onComplete() {
                        rechargeView.dismissLoading()
                    }

                    /**
                     * 处理返回结果
                     */
                    private fun handleResult(value: BaseModel) {
                        when (value.code) {
                            200 -> {
                            }
                            else ->{
                                // Shows the server's errorMessage as given, converted with
                                // toString.
                                activity.toast(value.errorMessage.toString())
                            }
                        }
                    }
                })
    }

    /**
     * Reports a failed payment for orderNum; as with the cancel report, all reply codes are
     * handled silently.
     */
    override fun doPayUnSuccess(userToken:String,orderNum:String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
                .zhifuUnSuccessBack(userToken,orderNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel>{

                    override fun onNext(t: BaseModel) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable?) {
                        rechargeView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        rechargeView.showLoading()

                    }

                    override fun onComplete() {
                        rechargeView.dismissLoading()
                    }

                    /**
                     * 处理返回结果
                     */
                    private fun handleResult(value: BaseModel) {
                        when (value.code) {
                            200 -> {
                            }
                        }
                    }
                })
    }

    /**
     * Creates an order for the chosen amount id, payment type and status; the last four arguments
     * sent with addOrder are the same on every call.
     */
    override fun addorder(userToken: String, moneyId: Long, zhifuType:Int, status:Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085)
                .addOrder(userToken,moneyId,zhifuType,status,1,
                        "1","",0)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayBean>{

                    override fun onNext(t: PayBean) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable?) {
                        // On a network or parse failure the generic service_error string is shown
                        // before loading is hidden.
                        activity.toast(activity.resources.getString(R.string.service_error))
                        rechargeView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        rechargeView.showLoading()

                    }

                    override fun onComplete() {
                        rechargeView.dismissLoading()
                    }

                    /**
                     * 处理返回结果
                     */
                    private fun handleResult(value: PayBean) {
                        when (value.code) {
                            200 -> {
                                // Only a 200 reply passes the order response on; the view decides
                                // what to do with it, such as starting a payment.
                                rechargeView.onAddOrder(value.response)
                            }
                            else->{
                                activity.toast(value.errorMessage.toString())
                            }
                        }
                    }
                })
    }

    /**
     * 支付宝支付
     */
    fun doAliPay(body: String) {
        // Each callback is forwarded to the view; a cancel also shows a toast, and an SDK error
        // passes its code to the view.
        val aliPay = AliPay(activity, body, object:AliPay.AliPayResultCallBack{
            override fun onSuccess() {
                rechargeView.onPaySuccess()
            }

            override fun onCancel() {
                rechargeView.onPayCancel()
                activity.toast("支付取消")
            }

            // A still-processing result only shows a toast, so the view gets neither a success nor
            // a failure callback for it.
            override fun onDealing() {
                activity.toast("支付处理中...")
            }

            override fun onError(errorCode: Int) {
                // onPayFinished runs before onPayFailed and is called only on error, not on
                // success or cancel.
                rechargeView.onPayFinished()
                rechargeView.onPayFailed(errorCode)
            }

        })

        // The result arrives later through the callback object above, not as a return value.
        aliPay.doPay()
    }


    fun doWachatPay(body: String) {
        // init runs with the app id before every payment so that getInstance returns a configured
        // instance.
        WXPay.init(activity, PreferenceConstant.WACHAT_APPID)
        // Unlike the Alipay callback, this one has no processing state, so only success, cancel
        // and error reach the view.
        WXPay.getInstance().doPay(body, object: WXPay.WXPayResultCallBack{
            override fun onSuccess() {
                rechargeView.onPaySuccess()
            }

            override fun onCancel() {
                rechargeView.onPayCancel()
                activity.toast("支付取消")
            }

            override fun onError(errorCode: Int) {
                rechargeView.onPayFinished()
                rechargeView.onPayFailed(errorCode)
            }

        })
    }

    /**
     * Loads the recharge amounts for the given type from the PORT_8084 API.
     */
    override fun findAllRechargeMoney(type: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
            .findAllRechargeMoney(type)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RechargeMoneyBean>{

                override fun onNext(t: RechargeMoneyBean) {
                    handleResult(t)
                }

                override fun onComplete() {
                    rechargeView.dismissLoading()
                }

                override fun onSubscribe(d: Disposable?) {
                    rechargeView.showLoading()
                }

                override fun onError(e: Throwable?) {
                    rechargeView.dismissLoading()
                    // Here loading is hidden before the error toast, the reverse of the order used
                    // in addorder.
                    activity.toast(activity.resources.getString(R.string.service_error))
                }

                /**
                 * 处理返回结果
                 */
                private fun handleResult(value: RechargeMoneyBean) {
                    when (value.code) {
                        200 -> {
                            // On 200 the response is handed to the view to display; any other code
                            // shows the server's errorMessage instead.
                            rechargeView.onRechargeMoney(value.response)
                        }
                        else ->{
                            activity.toast(value.errorMessage.toString())
                        }
                    }
                }
            })
    }
}
