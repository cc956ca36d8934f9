/*
 * Shows a list of income records fetched from the server, headed by a total amount passed in by
 * the launching screen. onInitialization sets the title and a vertical list, wires the back button
 * and starts the request, then reads the "total" extra into the header. The request runs on an IO
 * thread and delivers on the main thread. A progress dialog opens on subscribe and closes on error
 * or completion. A 200 code fills the summary line and the adapter from the response list; any
 * other code shows the server's error message as a toast.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.TotalInComeInfo
import com.velmevan.mobox.view.adapter.TotalIncomeAdapter
import kotlinx.android.synthetic.main.activity_total_income.*

class TotalIncomeActivity : BaseActivity() {


    var total: String = ""
    // Assigned only when a 200 response arrives, so it stays uninitialized if the request fails or
    // returns another code.
    lateinit var adapter: TotalIncomeAdapter
    override fun onInitialization(bundle: Bundle?) {
        initView()
        initEventListener()
        // The request started just above delivers on the main thread only after this method
        // returns, so total is already set when onNext builds the summary.
        total = intent.getStringExtra("total")
        tv_total.text = total
    }

    private fun initEventListener() {
        iv_nav_goback.setOnClickListener { finish() }
        getTotalData()
    }

    private fun getTotalData() {
        ApiService.ApiFactory.createApi(ApiService.ApiFactory.PORT_8083).getAllMoney(getToken(this), 0, 100)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TotalInComeInfo> {
                    override fun onSubscribe(d: Disposable?) {
                        showPDialog()
                    }

                    override fun onNext(value: TotalInComeInfo) {
                        if (value.code == 200) {
                            // With a total of "350.00" and three records this reads "总计：¥ 350.00,
                            // 3 笔"; the count is the size of the response list, not a server-side
                            // count.
                            tv_totalprice.text = "总计：¥ $total, ${value.response.size} 笔"
                            adapter = TotalIncomeAdapter(this@TotalIncomeActivity, value.response)
                            recyclerview_totalrecord.adapter = adapter
                        } else {
                            toast(value.errorMessage.toString())
                        }
                    }

                    // The dialog is closed here too, since onComplete is not called after an
                    // error.
                    override fun onError(exception: Throwable?) {
                        dismissPDialog()
                        toast("服务器异常")
                    }

                    override fun onComplete() {
                        dismissPDialog()
                    }
                })
    }

    private fun initView() {
        tv_nav_title.text = getString(R.string.total_income)
        recyclerview_totalrecord.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_total_income
    }
}
