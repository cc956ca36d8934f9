/*
 * Shows a vertical list of camp entries with pull-to-refresh and load-more, inside a lazily loaded
 * fragment. onInitView binds the views, registers this fragment as the list's loading listener,
 * attaches the adapter, and then fills the list. Refresh and load-more both rebuild that same list
 * and tell the adapter it changed.
 */
package com.velmevan.mobox.view.order

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.model.CarMoBoBean
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.adapter.CarMoBoAdapter

class CarMoboFragment : LazyLoadFragment(), XRecyclerView.LoadingListener {
    lateinit var xrv_car_mpbo: XRecyclerView
    lateinit var ll_not_data: LinearLayout
    lateinit var carMoboAdapter: CarMoBoAdapter
    var pageNum = 0
    /**
     * getData refills this list in place rather than replacing it, so the instance given to the
     * adapter in onInitView is the one that changes.
     */
    var datasRecommed: ArrayList<CarMoBoBean> = arrayListOf()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_car_mobo
    }

    override fun onInitView() {
        xrv_car_mpbo = rootView.findViewById(R.id.xrv_car_mpbo)
        ll_not_data = rootView.findViewById(R.id.ll_not)
        xrv_car_mpbo.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        xrv_car_mpbo.setLoadingListener(this)
        xrv_car_mpbo.setRefreshProgressStyle(12)
        xrv_car_mpbo.setLoadingMoreProgressStyle(12)
        xrv_car_mpbo.setArrowImageView(R.mipmap.icon_down_arrow)
        // The cast throws if mContext is not an Activity.
        carMoboAdapter = CarMoBoAdapter(mContext as Activity, datasRecommed)
        xrv_car_mpbo.adapter = carMoboAdapter
        getData()
    }

    override fun loadData() {
    }

    // Fills the list with fixed sample camp entries
    private fun getData() {
        // Clearing first keeps the list at six entries however often this runs.
        datasRecommed.clear()
        datasRecommed.add(CarMoBoBean("三亚大茅云宿房车营地","498","距市中心18.3公里",R.mipmap.car_image_one_jia,"98%好","月售200"))
        datasRecommed.add(CarMoBoBean("三亚飞奔蜗牛房车营地","368","距市中心21.7公里",R.mipmap.car_image_two_jia,"93%好","月售100"))
        datasRecommed.add(CarMoBoBean("三亚大茅云宿房车营地","498","距市中心18.3公里",R.mipmap.car_image_one_jia,"98%好","月售200"))
        datasRecommed.add(CarMoBoBean("三亚飞奔蜗牛房车营地","368","距市中心21.7公里",R.mipmap.car_image_two_jia,"93%好","月售100"))
        datasRecommed.add(CarMoBoBean("三亚大茅云宿房车营地","498","距市中心18.3公里",R.mipmap.car_image_one_jia,"98%好","月售200"))
        datasRecommed.add(CarMoBoBean("三亚飞奔蜗牛房车营地","368","距市中心21.7公里",R.mipmap.car_image_two_jia,"93%好","月售100"))
    }

    override fun onRefresh() {
        getData()
        // Needed because getData changes the list in place.
        carMoboAdapter.notifyDataSetChanged()
        xrv_car_mpbo.refreshComplete()
    }

    /**
     * Rebuilds the same six entries instead of appending, so the list does not grow.
     */
    override fun onLoadMore() {
        getData()
        carMoboAdapter.notifyDataSetChanged()
        xrv_car_mpbo.loadMoreComplete()
    }

}
