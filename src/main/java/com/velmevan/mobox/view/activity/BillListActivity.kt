/*
 * Lists billing records page by page and lets the user pick some of them to invoice. BillListImpl
 * fetches pageSize rows for pageNum and reports back through onBillList, showLoading and
 * dismissLoading. Loading more raises pageNum, while refresh and returning from the invoice screen
 * reset it to 0. Ticking a row stores its id and amount in map, and the adapter redraws the footer
 * totals. The next button sums map and passes the total and a comma-joined id list to
 * MakeBillActivity under request code 99.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BillBean
import com.velmevan.mobox.presenter.BillContract
import com.velmevan.mobox.presenter.BillListImpl
import com.velmevan.mobox.view.adapter.BillListAdapter
import com.velmevan.my_core.util.ArithmeticUtils
import com.zhy.autolayout.AutoLinearLayout

class BillListActivity : BaseActivity(), XRecyclerView.LoadingListener, BillContract.View, BillListAdapter.BillListListener {
    /**
     * Toggles the box itself, so a tap anywhere on the row flips it. map then mirrors the new
     * state, keyed by record id, so a repeated id overwrites the earlier amount.
     */
    override fun onItemClickListener(checkBox: CheckBox, id: Int, money: Double) {
        checkBox.isChecked = !checkBox.isChecked
        i(checkBox.isChecked.toString())
        if (checkBox.isChecked) map[id] = money else map.remove(id)
        adapter.refreshBottom(findViewById(R.id.dtv_all_price), findViewById(R.id.dtv_billNum), findViewById(R.id.tv_bill_next))
    }

    override fun onBillList(list: List<BillBean.ResponseBean>?) {
        if (list == null || list.isEmpty()) {
            // An empty first page clears the rows and shows the placeholder. An empty later page
            // leaves the rows already loaded in place.
            if (pageNum == 0) {
                datas.clear()
                adapter.notifyDataSetChanged()
                findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.VISIBLE
            }
            return
        }
        findViewById<AutoLinearLayout>(R.id.ll_not_data).visibility = View.GONE
        // Page 0 replaces the rows and a later page appends to them, so pages 0 and 1 of ten rows
        // each give twenty rows.
        if (pageNum == 0) {
            datas.clear()
            datas.addAll(list)
        } else {
            datas.addAll(list)
        }
        adapter.notifyDataSetChanged()

    }


    /**
     * Page numbers start at 0, so the first load-more asks for page 1.
     */
    override fun onLoadMore() {
        pageNum++
        impl.getBillList(getToken(this), pageNum, pageSize)
    }

    /**
     * Resets to the first page, which onBillList then treats as a full replacement of the rows.
     */
    override fun onRefresh() {
        pageNum = 0
        impl.getBillList(getToken(this), pageNum, pageSize)
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
        onLoadComplete(pageNum, findViewById<XRecyclerView>(R.id.recyclerView))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bill
    }

    /**
     * Built with this activity as its BillContract.View.
     */
    private val impl = BillListImpl(this)
    lateinit var adapter: BillListAdapter
    /**
     * Passed to the adapter when it is created. onBillList edits this list in place and then
     * notifies the adapter.
     */
    var datas = ArrayList<BillBean.ResponseBean>()
    private val pageSize = 10
    private var pageNum = 0

    override fun onInitialization(bundle: Bundle?) {
        initRecycler()
        initListeners()
        impl.getBillList(getToken(this), pageNum, pageSize)
    }

    private fun initRecycler() {
        findViewById<TextView>(R.id.tv_nav_title).text = "按使用记录开票"
        findViewById<TextView>(R.id.tv_nav_right).text = "开票说明"
        findViewById<XRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.recyclerView).setRefreshProgressStyle(12)
        findViewById<XRecyclerView>(R.id.recyclerView).setLoadingMoreProgressStyle(12)
        findViewById<XRecyclerView>(R.id.recyclerView).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.recyclerView).setLoadingListener(this)
        adapter = BillListAdapter(this, datas)
        adapter.setBillListListener(this)
        findViewById<XRecyclerView>(R.id.recyclerView).adapter = adapter
    }


    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_nav_goback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_bill_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                goNextMakeBill()
            }
        })


        // Select-all flips every row through the adapter and then redraws the footer totals,
        // without touching map.
        findViewById<CheckBox>(R.id.cb_bill_all).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                adapter.setAllChecked(isChecked)
                adapter.refreshBottom(findViewById(R.id.dtv_all_price), findViewById(R.id.dtv_billNum), findViewById(R.id.tv_bill_next))
            }
        })
    }

    /**
     * Maps each selected record id to its amount. Row clicks fill it, and goNextMakeBill reads it.
     */
    var map = HashMap<Int, Double>()
    var total = 0.0
    var ids = ""
    /**
     * Sums the amounts with ArithmeticUtils.add2 and builds ids with a trailing comma that
     * substring then drops. For example, map {3→10.0, 7→5.5} gives total 15.5 and ids "3,7", in
     * HashMap iteration order.
     */
    fun goNextMakeBill() {
        ids = ""
        total = 0.0
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value
            total = ArithmeticUtils.add2(total, value)
            ids += "$key,"
        }
        i(total.toString()+"      "+ids)
        ids = ids.substring(0, ids.length - 1)

        val intent = Intent(this, MakeBillActivity::class.java)
        intent.putExtra("total", total)
        intent.putExtra("ids", ids)
        startActivityForResult(intent, 99)
    }

    /**
     * Any result from the invoice screen, including a cancel, reloads page 0 and unticks every
     * row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99) {
            pageNum = 0
            impl.getBillList(getToken(this), pageNum, pageSize)
            adapter.setAllChecked(false)
            adapter.refreshBottom(findViewById(R.id.dtv_all_price), findViewById(R.id.dtv_billNum), findViewById(R.id.tv_bill_next))

        }
    }
}
