/*
 * Edits the space named by the "houseId" extra: it loads the selectable welfares and facilities,
 * then the space itself, shows the space's current choices and saves every field back in one call.
 * Loading is chained: getLockAndOther answers in showWelfares, which fills both grids and only
 * then calls getShopHouse. That answer reaches showEditSpace, which marks selected items through
 * the adapters' setSelectData. The welfares and facilities lists are the same instances the
 * adapters hold, so flipping isSelect and notifying redraws the grids. save does nothing until
 * showEditSpace has stored the space bean.
 */
package com.velmevan.mobox.view.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.EditSpaceInfo
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo
import com.velmevan.mobox.model.WelfaresAndFacilitiesInfo.ResponseBean.FacilitiesBean
import com.velmevan.mobox.presenter.EditSpaceContract
import com.velmevan.mobox.presenter.EditSpaceImpl
import com.velmevan.mobox.view.adapter.EditFacilitateAdapter
import com.velmevan.mobox.view.adapter.EditWelfaresAdapters

/**
 * 编辑空间：营业状态、福利、设施、其他服务与交通
 */
class EditSpaceActivity : BaseActivity(), EditSpaceContract.View,
        EditWelfaresAdapters.EditWelfaresListener, EditFacilitateAdapter.EditFacilitateListener {

    val impl = EditSpaceImpl(this)
    /**
     * Stays 0 when the intent carries no "houseId".
     */
    var houseId = 0
    var space: EditSpaceInfo.ResponseBean? = null
    /**
     * This instance is handed to EditWelfaresAdapters, so it is cleared and refilled rather than
     * replaced, and the adapter keeps seeing the new items.
     */
    var welfares: MutableList<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean> = ArrayList()
    var facilities: MutableList<FacilitiesBean> = ArrayList()
    lateinit var welfaresAdapter: EditWelfaresAdapters
    lateinit var facilitateAdapter: EditFacilitateAdapter

    override fun getLayoutResource(): Int = R.layout.activity_edit_space

    override fun onInitialization(bundle: Bundle?) {
        houseId = intent.getIntExtra("houseId", 0)
        findViewById<TextView>(R.id.tv_nav_title).text = "编辑空间"
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener { finish() }
        welfaresAdapter = EditWelfaresAdapters(this, welfares)
        welfaresAdapter.setOnEdit(this)
        facilitateAdapter = EditFacilitateAdapter(this, facilities)
        facilitateAdapter.setOnEdit(this)
        findViewById<RecyclerView>(R.id.rv_welfares).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_welfares).adapter = welfaresAdapter
        findViewById<RecyclerView>(R.id.rv_facilities).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_facilities).adapter = facilitateAdapter
        findViewById<TextView>(R.id.tv_space_save).setOnClickListener { save() }
        // 先取可选的福利与设施，再取空间本身（showWelfares 里）
        impl.getLockAndOther(getToken(this))
    }

    private fun save() {
        // Without a loaded space there is no street id, hardware number or image to send, so
        // saving is skipped silently.
        val bean = space ?: return
        val selWelfares = welfares.filter { it.isSelect }
        val selFacilities = facilities.filter { it.isSelect }
        val other = findViewById<EditText>(R.id.et_other_service).text.toString().trim()
        // Selected items go out twice, as comma-joined ids and comma-joined names in the same
        // order, so ids 3 and 7 named A and B give "3,7" and "A,B". A checked box sends status 0
        // and an unchecked one sends 2. The other-service text fills two arguments.
        impl.saveEditSpace(getToken(this), houseId, bean.streetId, bean.hardwareNum,
                if (findViewById<CheckBox>(R.id.cb_space_status).isChecked) 0 else 2,
                bean.houseImg.toString(),
                selWelfares.joinToString(",") { it.id.toString() }, selWelfares.joinToString(",") { it.name.toString() },
                selFacilities.joinToString(",") { it.id.toString() }, selFacilities.joinToString(",") { it.name.toString() },
                other, other, findViewById<EditText>(R.id.et_traffic).text.toString().trim())
    }

    /**
     * The adapter passes its own list and the tapped position; flipping the flag toggles the
     * selection and the full refresh redraws the grid.
     */
    override fun onEditSelect(t: MutableList<WelfaresAndFacilitiesInfo.ResponseBean.WelfaresBean>, position: Int) {
        t[position].isSelect = !t[position].isSelect
        welfaresAdapter.notifyDataSetChanged()
    }

    override fun onEditChange(data: MutableList<FacilitiesBean>, position: Int) {
        data[position].isSelect = !data[position].isSelect
        facilitateAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    /**
     * The space request below runs even when this response is null, so the space still loads, with
     * empty grids.
     */
    override fun showWelfares(response: WelfaresAndFacilitiesInfo.ResponseBean?) {
        if (response != null) {
            welfares.clear()
            welfares.addAll(response.welfares)
            facilities.clear()
            facilities.addAll(response.facilities)
            welfaresAdapter.notifyDataSetChanged()
            facilitateAdapter.notifyDataSetChanged()
        }
        // The space is fetched only after the grids are filled, so setSelectData can mark items
        // that already exist in the adapters.
        impl.getShopHouse(getToken(this), houseId)
    }

    override fun showEditSpace(response: EditSpaceInfo.ResponseBean?) {
        val bean = response ?: return
        space = bean
        // Status 2 unchecks the box, and every other value, 0 included, shows it checked, matching
        // the 0 or 2 that save sends.
        findViewById<CheckBox>(R.id.cb_space_status).isChecked = bean.status != 2
        findViewById<EditText>(R.id.et_other_service).setText(bean.otherService)
        findViewById<EditText>(R.id.et_traffic).setText(bean.trafficAndNavigation)
        // The selections are handed over as strings via toString, and the adapters decide how to
        // match them.
        welfaresAdapter.setSelectData(bean.welfares.toString())
        facilitateAdapter.setSelectData(bean.facilities.toString())
    }

    override fun saveSuccess(model: BaseModel) {
        toast("保存成功")
        finish()
    }
}
