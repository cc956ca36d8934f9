/*
 * Shows the spaces of one street as a vertical list, taking the street id from the launching
 * intent during initialization. Every time the screen resumes, it asks the SpaceManagerImpl
 * presenter for a page. The presenter answers through onLstShopHouse, which fills the list.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.ListSpaceBean
import com.velmevan.mobox.presenter.SpaceManageContract
import com.velmevan.mobox.presenter.SpaceManagerImpl
import com.velmevan.mobox.view.adapter.SpcaeManageAdapter
import kotlinx.android.synthetic.main.activity_space_mange.*

class SpaceMangeActivity : BaseActivity(), SpaceManageContract.View {

  // Each callback builds a new adapter and swaps it in, so the list shows only the latest result
  // rather than appending pages; this is also the only place the lateinit adapter is assigned.
  override fun onLstShopHouse(bean: MutableList<ListSpaceBean.ResponseBean>) {
    adapter=SpcaeManageAdapter(this,bean)
    rv_space.adapter=adapter
  }

  lateinit var adapter: SpcaeManageAdapter
  var streetId: Int = 0
  var pageNum:Int=0          // 第几页
  val impl=SpaceManagerImpl(this)        // 空间管理的接口
  var pageSize:Int=20       // 每页条数

  override fun showLoading() {
      showPDialog()
  }

  override fun dismissLoading() {
      dismissPDialog()
  }

  override fun getLayoutResource(): Int {
    return R.layout.activity_space_mange
  }

  override fun onInitialization(bundle: Bundle?) {
    // Falls back to 0 when the caller passed no street id.
    streetId=intent.getIntExtra("streetId",0) // 接受传递过来的数据
    initView()
  }

  override fun onResume() {
    // The request runs on every resume, including return from another screen, and pageNum stays 0
    // since nothing here changes it.
    impl.listShopHouse(getToken(this),streetId,pageSize,pageNum)
    super.onResume()
  }


  private fun initView() {

    tv_nav_title.text="空间管理"
    rv_space.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
    iv_nav_goback.setOnClickListener { finish() }     // 点击返回按钮 销毁当前的activity
  }

}
