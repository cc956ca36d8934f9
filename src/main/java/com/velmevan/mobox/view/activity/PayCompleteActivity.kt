/*
 * Shown after a payment: it logs an analytics event, hides the back navigation in favour of a
 * right-side completion button, and lists news entries fetched from the API. getData subscribes on
 * an IO thread and delivers results on the main thread, where onResult fills the data list that
 * was handed to the adapter. Leaving by the button or the back key goes through doFinish.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.ActivityManager
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.NewsBean
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.view.adapter.ActiveAdapter
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_complete.*

class PayCompleteActivity : BaseActivity() {


    // Assigned in onInitialization before getData runs, so onResult can notify it.
    lateinit var officialAdapter: ActiveAdapter
    // Zero-based page index: page 0 replaces the list and later pages append to it.
    var pageNum = 0
    // Backing list owned by this activity and passed to ActiveAdapter, so edits appear after
    // notifyDataSetChanged.
    var data = ArrayList<NewsBean.ResponseBean>()
    var pageSize = 10

    override fun getLayoutResource(): Int {
        return R.layout.activity_pay_complete
    }

    override fun onInitialization(bundle: Bundle?) {
        MobclickAgent.onEvent(this@PayCompleteActivity, PreferenceConstant.PAYMENT_SUCCESS)

        // With the title and back icon hidden, the right text button and the back key are the only
        // exits, and both go through doFinish.
        tv_nav_title.visibility = View.GONE
        iv_nav_goback.visibility = View.GONE
        tv_nav_right.text = getString(R.string.complete)
        tv_nav_right.setTextColor(resources.getColor(R.color.color_4a4d58))
        tv_nav_right.setOnClickListener {
            doFinish()
        }
        recyclerview.layoutManager = LinearLayoutManager(this@PayCompleteActivity, LinearLayoutManager.VERTICAL, false)
        officialAdapter = ActiveAdapter(this@PayCompleteActivity, data)
        recyclerview.adapter = officialAdapter
        getData()
    }

    private fun getData() {
        // Requests pageSize items for pageNum from the PORT_8084 service, passing 1 as the third
        // argument unchanged.
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8084)
                .listMessage(pageNum, pageSize, 1)
                .subscribeOn(Schedulers.io())//订阅
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(t: Any) {
                        onResult(t as NewsBean)
                    }


                    // The loading dialog opens on subscribe and is closed in both onComplete and
                    // onError, so it ends on either outcome.
                    override fun onSubscribe(d: Disposable?) {
                        showPDialog()
                    }

                    override fun onComplete() {

                        dismissPDialog()

                    }

                    override fun onError(e: Throwable?) {

                        dismissPDialog()

                    }


                    private fun onResult(value: NewsBean) {
                        if (value.code == 200) {
                            val mActives: List<NewsBean.ResponseBean>? = value.response
                            // A null or empty list leaves the current data and adapter untouched.
                            if (mActives != null && mActives.size > 0) {
                                // For example, with pageNum 0 and 10 items returned, the list is
                                // cleared and then holds exactly those 10.
                                if (pageNum == 0) {
                                    data.clear()
                                    data.addAll(mActives)

                                } else {
                                    data.addAll(mActives)
                                }
                                officialAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // A non-200 code shows the server's errorMessage and leaves the list
                            // as it is.
                            Toast.makeText(this@PayCompleteActivity, value.errorMessage.toString(), Toast.LENGTH_SHORT).show()
                        }
                    }


                })
    }

    // Replaces the default back behaviour so that back also runs doFinish.
    override fun onBackPressed() {
        doFinish()
    }

    // Asks ActivityManager to finish the other activities, passing MainActivity's class; this
    // screen does not call finish() itself.
    fun doFinish() {
        ActivityManager.getInstance().finishOthersActivity(MainActivity::class.java)
    }
}
