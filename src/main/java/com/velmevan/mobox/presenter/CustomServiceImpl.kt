/*
 * Fetches fault types for a given flag and submits fault details through the PORT_8084 API,
 * routing results to the view that the hosting activity implements. Each of the three requests
 * works the same way: work runs on the io scheduler, callbacks run on the main thread, loading
 * shows at subscription and hides on completion or error. A 200 code hands the payload to the
 * matching view callback. Other codes show a toast on the activity, and in getFaultType and
 * commitFault a 599 is replaced by a fixed string resource.
 */
package com.velmevan.mobox.presenter

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.ReportBean
import com.velmevan.mobox.base.BaseActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CustomServiceImpl(activity:BaseActivity) : CustomServiceContract.Persenter {

    /**
     * Both fields hold the same object: activity is used for toasts and logging, and serviceView
     * for result callbacks.
     */
    var activity: BaseActivity =activity
    /**
     * The activity passed in must also implement CustomServiceContract.View, or this cast throws
     * ClassCastException when the presenter is constructed.
     */
    var serviceView: CustomServiceContract.View = activity as CustomServiceContract.View

    /**
     * Loads fault types and hands a 200 result to onFaultType; 599 shows the fixed service-error
     * string instead of the server message.
     */
    override fun getFaultType(flag: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).getFaultType(flag)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ReportBean>{
                    override fun onNext(value: ReportBean) {
                        when(value.code){
                            200 ->{
                                serviceView.onFaultType(value.response)
                            }
                            599 ->{
                                activity?.toast(R.string.service_error)
                            }
                            else -> {
                                activity?.toast(value.errorMessage.toString())
                            }
                        }
                    }

                    // For a single response, onNext runs before onComplete, so the view callback
                    // fires while the loading indicator is still shown.
                    override fun onComplete(){
                        activity?.e("onComplete")
                        serviceView.dismissLoading()
                    }

                    // onSubscribe runs before the request goes out, so loading appears at once.
                    override fun onSubscribe(d: Disposable?) {
                        activity?.e("onSubscribe")
                        serviceView.showLoading()
                    }

                    // On error, the presenter only hides loading and logs; the view gets no
                    // fault-type callback and no toast.
                    override fun onError(e: Throwable?) {
                        serviceView.dismissLoading()
                        activity?.e("onError")
                    }
                })

    }

    /**
     * Sends the same getFaultType request as getFaultType but delivers a 200 payload to
     * onFaultType2 instead, and its onError does not log.
     */
    override fun getFaultType2(flag: Int) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).getFaultType(flag)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ReportBean>{
                    override fun onNext(value: ReportBean) {
                        // There is no 599 branch here. A 599 response shows the server's
                        // errorMessage text, whereas getFaultType shows R.string.service_error for
                        // the same code.
                        when(value.code){
                            200 ->{
                                serviceView.onFaultType2(value.response)
                            }
                            else -> {
                                activity?.toast(value.errorMessage.toString())
                            }
                        }
                    }
                    override fun onComplete(){
                        activity?.e("onComplete")
                        serviceView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        activity?.e("onSubscribe")
                        serviceView.showLoading()
                    }

                    override fun onError(e: Throwable?) {
                        serviceView.dismissLoading()
                    }
                })

    }

    /**
     * Passes token, flag, typeId, detail and img unchanged to saveFaultDetail; a 200 result
     * returns the whole BaseModel to onCommitFault.
     */
    override fun commitFault(userToken: String, flag: Int, typeId: String, detail: String, img: String) {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084).saveFaultDetail(userToken,flag,typeId,detail,img)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<BaseModel>{
                    override fun onNext(value: BaseModel) {
                        // Codes map as in getFaultType: 200 goes to the view, 599 shows the fixed
                        // service_error string, and anything else shows the server message.
                        when(value.code){
                            200 ->{
                                serviceView.onCommitFault(value)
                            }
                            599 ->{
                                activity?.toast(R.string.service_error)
                            }
                            else -> {
                                activity?.toast(value.errorMessage.toString())
                            }
                        }
                    }
                    // Unlike the fault-type requests, these callbacks log nothing and only toggle
                    // the loading indicator.
                    override fun onComplete(){
                        serviceView.dismissLoading()
                    }

                    override fun onSubscribe(d: Disposable?) {
                        serviceView.showLoading()
                    }

                    override fun onError(e: Throwable?) {
                        serviceView.dismissLoading()
                    }
                })

    }
}
