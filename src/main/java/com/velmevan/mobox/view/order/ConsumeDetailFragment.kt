/*
 * Shows a paged list of consumption log entries inside InComeDetailsActivity, fetched from the
 * port-8083 API. View setup wires an XRecyclerView to this fragment as its loading listener,
 * builds the adapter over consumes and fires the first request. Pull-to-refresh resets pageNum to
 * 0, and load-more raises it before calling getData again. Page 0 replaces the list and later
 * pages are appended. Tapping a row opens LiveDetailActivity with that entry's id.
 */
package com.velmevan.mobox.view.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.app.ApiService.ApiFactory
import com.velmevan.mobox.model.DetailsBean
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.activity.InComeDetailsActivity
import com.velmevan.mobox.view.activity.LiveDetailActivity
import com.velmevan.mobox.view.adapter.DetailAdapter
import com.velmevan.my_core.adapter.OnItemClickListener
import com.zhy.autolayout.AutoLinearLayout

class ConsumeDetailFragment : LazyLoadFragment(), XRecyclerView.LoadingListener {

    override fun getLayoutResource(): Int = R.layout.fragment_consume_detail
    /**
     * Left empty because the first fetch is started from initRecycler instead.
     */
    override fun loadData() {

    }

    override fun onInitView() {
        initRecycler()
    }

    var pageNum = 0
    var pageSize = 10

    /**
     * Backs both the adapter and the click handler, so a clicked position indexes into this list.
     */
    var consumes = ArrayList<DetailsBean.ResponseBean>()
    lateinit var  detailAdapter: DetailAdapter
    lateinit var recycler: XRecyclerView
    lateinit var inComeDetailsActivity: InComeDetailsActivity
    private fun initRecycler() {
        // The cast throws ClassCastException under any other host activity, and that activity
        // supplies the token for every request.
        inComeDetailsActivity =  activity as InComeDetailsActivity

        recycler = rootView.findViewById<XRecyclerView>(R.id.xrv_consume)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.setRefreshProgressStyle(12)
        recycler.setLoadingMoreProgressStyle(12)
        recycler.setArrowImageView(R.mipmap.icon_down_arrow)
        recycler.setLoadingListener(this)
        detailAdapter = DetailAdapter(mContext, consumes, 1,
            object : OnItemClickListener() {
                override fun onItemClick(position: Int) {
                    val intent = Intent(mContext, LiveDetailActivity::class.java)
                    intent.putExtra("id", consumes[position].id)
                    mContext.startActivity(intent)

                }
            })
        recycler.adapter = detailAdapter
        // Runs only after the adapter is assigned, since onNext calls notifyDataSetChanged on it.
        getData()
    }

    private fun getData() {
        ApiFactory.createApi(ApiFactory.PORT_8083)
            .listDetailLogs(inComeDetailsActivity.getToken(mContext),pageNum,10,1)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DetailsBean> {
                override fun onNext(value: DetailsBean) {
                    if (value.code == 200){
                        val response = value.response
                        // An empty or null page shows the no-data view only on page 0, and an
                        // empty later page leaves the list as it was.
                        if (response != null &&response.size > 0) {
                            rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.GONE
                            // For example, a refresh after two loads arrives with pageNum 0, so
                            // the 20 old rows are cleared and replaced by the 10 new ones.
                            if (pageNum == 0) {
                                consumes.clear()
                                consumes.addAll(response)
                            } else {
                                consumes.addAll(response)
                            }
                            detailAdapter.notifyDataSetChanged()
                        } else if (pageNum == 0) {
                                rootView.findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.VISIBLE
                        }
                    }else{
                        // A non-200 code shows the server's message and leaves the list untouched.
                        Toast.makeText(mContext,"${value.errorMessage}",Toast.LENGTH_SHORT).show()
                    }
                }
                override fun onSubscribe(d: Disposable?) {
                    showProgress()
                }

                override fun onError(e: Throwable?) {
                    finishRefreshOrLoad(pageNum,recycler)
                    hideProgress()
                    // Undoes onLoadMore's increment so the next load-more asks for the same page
                    // again, for example a failure on page 2 returns pageNum to 1.
                    if (pageNum > 0) pageNum--
                }

                override fun onComplete() {
                    // Both completion and error stop the refresh or load indicator and the
                    // progress view.
                    finishRefreshOrLoad(pageNum,recycler)
                    hideProgress()
                }
            })
    }

    override fun onRefresh() {
        // Going back to 0 makes onNext clear the list instead of appending to it.
        pageNum = 0
        getData()
    }

    override fun onLoadMore() {
        // The page number is raised before the request, and a failed load rolls it back.
        pageNum++
        getData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
