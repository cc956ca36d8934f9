/*
 * Drives the order screen: it checks activity status, lists usable coupons, creates orders, closes
 * a house log, finds unpaid orders and reports cancelled or failed payments back to the server. It
 * also launches Alipay or WeChat Pay with a prepared body. Each network call builds an API for
 * port 8083 or 8085, subscribes on the io scheduler and delivers on the main thread. There a code
 * of 200 passes the response to OrderActivity through the contract view, and other codes mostly
 * toast errorMessage. countTotal is a standalone helper that prices elapsed time with a 30-minute
 * minimum.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.CouponBean
import com.velmevan.mobox.model.FindNoPayBean
import com.velmevan.mobox.model.PayBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.activity.OrderActivity
import com.velmevan.my_core.util.ArithmeticUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class OrderImpl(var activity: OrderActivity)  : OrderContract.Persenter {


     /**
      * Same object as activity, seen through OrderContract.View. Result callbacks and loading
      * state go here, while toasts and the i/e logging calls go through activity.
      */
     var orderView: OrderContract.View = activity

      /**
       * Runs without a loading indicator. Only a code-200 reply reaches the view, and other codes
       * or errors give no feedback.
       */
      override fun checkActivity(userToken: String) {
          ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).checkActivity(userToken)
                  .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseModel> {
              override fun onSubscribe(disposable: Disposable?) {

              }

              override fun onNext(value: BaseModel) {
                  if (value.code?.equals(200)!!) {
                      orderView.onCheckActivity(value)
                  }
              }

              override fun onError(e: Throwable?) {

              }

              override fun onComplete() {

              }
          })
      }

    /**
     * Requests a page of coupons filtered by isUse and the order money. As with checkActivity,
     * only a code-200 reply is forwarded.
     */
    override fun getUseCoupon(userToken: String, isUse: Int, pageNum: Int, pageSize: Int, money: Double) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).listCoupon(userToken,isUse,pageNum,pageSize,money)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CouponBean> {
            override fun onSubscribe(disposable: Disposable?) {
            }

            override fun onNext(value: CouponBean) {
                if (value.code?.equals(200)!!) {
                    orderView.onUseCoupon(value.response)
                }
            }

            override fun onError(e: Throwable?) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Reports to port 8085 that the user cancelled payment of orderNum. Success is only logged, a
     * non-200 code toasts errorMessage, and the view gets no result callback.
     */
    override fun doUserCancle(userToken: String, orderNum: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085).zhifuQuxiaoBack(userToken,orderNum)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseModel> {

            override fun onSubscribe(disposable: Disposable?) {
                orderView.showLoading()
            }

            override fun onNext(value: BaseModel) {
                if (value.code?.equals(200)!!) {
                    activity.i("用户取消支付")
                } else {
                    activity.toast("${value.errorMessage.toString()}")
                }
            }

            // Needed because RxJava skips onComplete after onError, so this is the only place the
            // indicator closes on failure.
            override fun onError(e: Throwable?) {
                orderView.dismissLoading()
            }

            override fun onComplete() {
                orderView.dismissLoading()
            }
        })
    }

    /**
     * Same flow as doUserCancle, but it reports a failed payment for orderNum instead of a
     * cancellation.
     */
    override fun doPayUnSuccess(userToken: String, orderNum: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085).zhifuUnSuccessBack(userToken,orderNum)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseModel> {

            override fun onSubscribe(disposable: Disposable?) {
                orderView.showLoading()
            }

            override fun onNext(value: BaseModel) {
                if (value.code?.equals(200)!!) {
                    activity.i("用户支付失败")
                } else {
                    activity.toast("${value.errorMessage.toString()}")
                }
            }

            override fun onError(e: Throwable?) {
                orderView.dismissLoading()
            }

            override fun onComplete() {
                orderView.dismissLoading()
            }
        })
    }


    /**
     * 执行阿里支付
     *
     * @param body 待支付订单信息
     */
    fun doAliPay(body: String) {
        // Builds an AliPay request bound to the activity and starts it with doPay(). Outcomes go
        // to the view without touching the loading indicator.
        com.velmevan.my_core.pay.alipay.AliPay(activity, body, object : com.velmevan.my_core.pay.alipay.AliPay.AliPayResultCallBack {
            override fun onSuccess() {
                //alipay success
                orderView.onPaySuccess()
            }

            override fun onCancel() {
                orderView.onPayCancel()
                activity.toast("支付取消")
            }

            // The pending state only shows a toast; the view is told neither success nor failure
            // on this path.
            override fun onDealing() {
                //支付处理中
                activity.toast("支付处理中...")
            }

            // A failure calls onPayFail first, then hands the numeric code to onPayErrorCode.
            override fun onError(i: Int) {
                //支付失败
                orderView.onPayFail()
                orderView.onPayErrorCode(i)
            }
        }).doPay()

    }


    /**
     * WeChat Pay counterpart of doAliPay, with the same success, cancel and error mapping but no
     * pending state.
     */
    fun doWachatPay(body: String) {
        // The shared WXPay is initialised with this activity and the configured app id on every
        // call, before getInstance() is used to pay.
        com.velmevan.my_core.pay.weixin.WXPay.init(activity, PreferenceConstant.WACHAT_APPID)
        com.velmevan.my_core.pay.weixin.WXPay.getInstance().doPay(body, object : com.velmevan.my_core.pay.weixin.WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                orderView.onPaySuccess()
            }

            override fun onCancel() {
                orderView.onPayCancel()
                activity.toast("支付取消")
            }

            override fun onError(i: Int) {
                orderView.onPayFail()
                orderView.onPayErrorCode(i)
            }
        })


    }

    /**
     * Creates an order on port 8085 for moneyId with the chosen zhifuType, status, couponId and
     * isHuawei. On code 200 it hands the PayBean response to onAddOrder.
     */
    override fun addorder(userToken: String, moneyId: Long, zhifuType: Int,status:Int,couponId:String,isHuawei:Int) {
        // Two of the arguments are fixed at 1 and "1" rather than taken from the caller.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8085).addOrder(userToken,moneyId,zhifuType,status,1,"1",couponId,isHuawei)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<PayBean> {

            override fun onSubscribe(disposable: Disposable?) {
                orderView.showLoading()
            }

            override fun onNext(value: PayBean) {
                if (value.code?.equals(200)!!) {
                    orderView.onAddOrder(value.response)
                } else {
                    activity.toast("${value.errorMessage.toString()}")
                }
            }

            override fun onError(e: Throwable?) {
                orderView.dismissLoading()
            }

            override fun onComplete() {
                orderView.dismissLoading()
            }
        })
    }

    /**
     * Closes house log houseLogId with the given coupon and isHuawei flag. Unlike most calls here,
     * its onError separates network problems from other failures.
     */
    override fun closeHouse(userToken: String, houseLogId: Long,couponId:String,isHuawei:Int) {

        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).closeHouse(userToken,houseLogId,couponId,isHuawei)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseModel> {

            override fun onSubscribe(disposable: Disposable?) {
                orderView.showLoading()
            }

            override fun onNext(value: BaseModel) {
                if (value.code?.equals(200)!!) {
                    orderView.onCloseHouse(value)
                } else {
                    activity.toast("${value.errorMessage.toString()}")
                }
            }

            override fun onError(e: Throwable?) {
                // Timeouts and unresolved hosts get the network message; every other throwable
                // gets the generic server message.
                if (e is SocketTimeoutException || e is UnknownHostException){
                    activity.toast("网络连接超时,请检查网络")
                }else{
                    activity.toast("服务器错误")
                }
                orderView.dismissLoading()
            }

            override fun onComplete() {
                orderView.dismissLoading()
            }
        })
    }

    /**
     * Looks up the user's unpaid order. A non-200 reply is only written to the error log, so the
     * user sees nothing, while transport errors show toasts as in closeHouse.
     */
    override fun findNoPay(userToken: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).findNoPay(userToken)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<FindNoPayBean> {

            override fun onSubscribe(disposable: Disposable?) {
                orderView.showLoading()
            }

            override fun onNext(value: FindNoPayBean) {
                if (value.code?.equals(200)!!) {
                    orderView.onFindNoPay(value.response)
                } else {
                    activity.e("onNext${value.errorMessage.toString()}")
                }
            }

            override fun onError(e: Throwable?) {
                if (e is SocketTimeoutException || e is UnknownHostException){
                    activity.toast("网络连接超时,请检查网络")
                }else{
                    activity.toast("服务器错误")
                }
                orderView.dismissLoading()
            }

            override fun onComplete() {
                orderView.dismissLoading()
            }
        })
    }

    /**
     * 计算费用
     *
     * @param mss 时间戳
     * @return string
     */
    fun countTotal(mss: Long, money: Double, isAppointment: Int): String {
        var total = 0.0
        // Integer division truncates, so 1,859,000 ms counts as 30 whole minutes, not 31.
        val minutes = mss / (1000 * 60)
        // Anything up to 30 whole minutes is billed as 30. With money 0.5, 10 minutes bills 30 ×
        // 0.5 and 45 minutes bills 45 × 0.5.
        if (minutes > 30) {
            total = ArithmeticUtils.multiply2(minutes.toDouble(), money)
        } else {
            total = ArithmeticUtils.multiply2(30.0, money)
        }
        // Returned through Double.toString(), so a total of 15.0 comes back as "15.0".
        return total.toString()
    }

}
