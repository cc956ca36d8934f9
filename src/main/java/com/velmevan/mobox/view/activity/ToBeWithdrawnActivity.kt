/*
 * Lists withdrawal log entries for the user's token and lets them submit a withdrawal against a
 * bank card picked in a bottom dialog. Startup sets the title and list layout, wires the clicks,
 * then loads the log. Tapping the withdraw button opens a BottomDialog whose layout comes back
 * through bindView, which loads the card list into the shared datas list. Confirming calls
 * doTixian with the id read from the card adapter, and on success the dialog switches to a success
 * panel. All three requests run on the io scheduler and deliver on the main thread, with the
 * progress dialog shown from subscription until error or completion.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.CardDetailInfo
import com.velmevan.mobox.model.WithDrawInfo
import com.velmevan.mobox.view.adapter.ToBeWithDrawnAdapter
import com.velmevan.mobox.view.adapter.WithDrawnBankSelectAdapter
import com.velmevan.my_core.util.TimeUtils
import com.velmevan.my_core.weight.dialog.BottomDialog
import kotlinx.android.synthetic.main.activity_to_be_withdrawn.*

class ToBeWithdrawnActivity : BaseActivity(), BottomDialog.ViewListener {
    lateinit var adapter: ToBeWithDrawnAdapter
    // Layout of the most recently opened dialog, set in bindView; getSubmitWithdraw reads and
    // toggles its panels, so it must be bound before any submit.
    lateinit var dialogView: View
    lateinit var mDialog: BottomDialog
    // Replaced each time a dialog binds; getSubmitWithdraw reads its id as the selected card.
    lateinit var withDrawnAdapter: WithDrawnBankSelectAdapter
    // getCardDetails refills this list in place rather than replacing it, then notifies the
    // adapter it was handed to.
    var datas: ArrayList<CardDetailInfo.ResponseBean> = ArrayList()
    override fun getLayoutResource() = R.layout.activity_to_be_withdrawn

    // The list's layout manager is set before the log request is sent; the adapter is attached
    // later, when the response arrives.
    override fun onInitialization(bundle: Bundle?) {
        initView()
        initEventListener()
        getWithDrawData()
    }


    private fun initEventListener() {
        iv_nav_goback.setOnClickListener { finish() }
        tv_dowithdrawn.setOnClickListener {
            // A new dialog is created on every tap; bindView then runs against its freshly
            // inflated layout and replaces dialogView and withDrawnAdapter.
            mDialog = BottomDialog.create(fragmentManager)
            mDialog.setViewListener(this)
                    .setLayoutRes(R.layout.bottom_select_bank)
                    .setDimAmount(0.6f)
                    .setTag("BottomDialog")
                    .show()


        }

    }

    private fun getWithDrawData() {
        // Fetches the log from the PORT_8083 service with the current token; the result fills the
        // summary views and the main list.
        ApiFactory.createApi(ApiFactory.PORT_8083).listTixianLog(getToken(this@ToBeWithdrawnActivity), 0, 100)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<WithDrawInfo> {
                    override fun onNext(value: WithDrawInfo) {
                        // Only code 200 counts as success; any other code shows the server's
                        // errorMessage as a toast.
                        if (value.code == 200) {
                            tv_total.text = value.response[0].money.toString()
                            // Total and count both come from the first response element; for
                            // example, money 50 with 3 tixianLogs puts 50 and 3 into this line.
                            tv_info.text = "总计：¥ ${value.response[0].money}，${value.response[0].tixianLogs.size} 笔"
                            // A fresh adapter is built for each successful response instead of
                            // updating an existing one.
                            adapter = ToBeWithDrawnAdapter(this@ToBeWithdrawnActivity, value.response[0].tixianLogs)
                            recyclerview_banklist.adapter = adapter
                        } else {
                            toast(value.errorMessage.toString())
                        }
                    }

                    override fun onSubscribe(d: Disposable?) {
                        showPDialog()
                    }

                    // RxJava does not call onComplete after onError, so the progress dialog has to
                    // be dismissed here as well.
                    override fun onError(e: Throwable?) {
                        dismissPDialog()
                        toast("服务器异常")
                    }

                    override fun onComplete() {
                        dismissPDialog()
                    }

                })
    }

    private fun initView() {
        tv_nav_title.text = "待提现"
        recyclerview_banklist.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }


    // Invoked through the ViewListener registered on each new dialog, with that dialog's inflated
    // layout.
    override fun bindView(v: View) {
        dialogView = v
        v.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mDialog.dismiss()
        }
        v.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Once the success panel shows, confirming closes the dialog instead of applying again.
            if (v.findViewById<RelativeLayout>(R.id.rl_apply_success).visibility == View.VISIBLE) mDialog.dismiss() else getSubmitWithdraw()
        }
        v.findViewById<RecyclerView>(R.id.recycler_select_banklist).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The new adapter wraps the same datas list, and the following request refreshes it every
        // time a dialog opens.
        withDrawnAdapter = WithDrawnBankSelectAdapter(this, datas)
        v.findViewById<RecyclerView>(R.id.recycler_select_banklist).adapter = withDrawnAdapter
        getCardDetails()
    }

    // Loads the user's cards for the selection list in the dialog.
    private fun getCardDetails() {
        ApiFactory.createApi(ApiFactory.PORT_8083).getCardDetail(getToken(this@ToBeWithdrawnActivity))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CardDetailInfo> {
                    override fun onNext(value: CardDetailInfo) {
                        if (value.code == 200) {
                            // Clearing before addAll keeps repeated dialog openings from stacking
                            // the same cards twice.
                            datas.clear()
                            datas.addAll(value.response)
                            withDrawnAdapter.notifyDataSetChanged()
                        } else {
                            toast(value.errorMessage.toString())
                        }
                    }

                    override fun onSubscribe(d: Disposable?) {
                        showPDialog()
                    }

                    override fun onError(e: Throwable?) {
                        dismissPDialog()
                        toast("服务器异常")
                    }

                    override fun onComplete() {
                        dismissPDialog()
                    }

                })
    }

    private fun getSubmitWithdraw() {
        // Submits using the id held by the adapter of the dialog currently bound, so it depends on
        // bindView having run.
        ApiFactory.createApi(ApiFactory.PORT_8083).doTixian(getToken(this@ToBeWithdrawnActivity), withDrawnAdapter.id)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseModel> {
                    override fun onNext(value: BaseModel) {
                        if (value.code == 200) {
                            // While the bank list is showing, swap it for the success panel; otherwise close the dialog
                            if (dialogView.findViewById<RecyclerView>(R.id.recycler_select_banklist).isShown) {
                                dialogView.findViewById<RelativeLayout>(R.id.rl_apply_success).visibility = View.VISIBLE
                                dialogView.findViewById<RecyclerView>(R.id.recycler_select_banklist).visibility = View.GONE
                                // Applicant text combines the current user's nickName with the
                                // current time in milliseconds, passed as a string to
                                // TimeUtils.formatDate.
                                dialogView.findViewById<TextView>(R.id.tv_username).text = "申请人：${UserController.getInstance().currentUser.nickName} ${TimeUtils.formatDate(System.currentTimeMillis().toString())}"
                            } else mDialog.dismiss()
                        } else {
                            toast(value.errorMessage.toString())
                        }
                    }

                    override fun onSubscribe(d: Disposable?) {
                        showPDialog()
                    }

                    override fun onError(e: Throwable?) {
                        dismissPDialog()
                        toast("服务器异常")
                    }

                    override fun onComplete() {
                        dismissPDialog()
                    }

                })
    }

}
