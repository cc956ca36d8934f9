/*
 * Runs a withdrawal screen: it shows the wallet balance and past withdrawals, and lets the user
 * submit a withdrawal request from a bottom sheet. onResume asks the presenter for the withdrawal
 * records and the account. The overridden contract callbacks then fill the total, the list and the
 * balance, and enable or disable the apply button. Tapping the apply button opens an input sheet
 * whose pay button validates the fields and calls getUserTixian. onUserTixianInfo handles that
 * result: on code 200 it blanks the balance, shows a success sheet and asks for the account again.
 * datasTixian is the one list shared with the adapter.
 */
package com.velmevan.mobox.view.activity

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.model.TixianRecordBean
import com.velmevan.mobox.model.UserAccountBean
import com.velmevan.mobox.presenter.RedPacketContract
import com.velmevan.mobox.presenter.RedPacketPresenter
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.adapter.TiXianRecordAdapter
import com.velmevan.my_core.weight.dialog.MoBoxBottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PacketActivity : BaseActivity(), RedPacketContract.View {
    /**
     * Assigned in initRecyclerView during onInitialization; onUserTixianLog calls
     * notifyDataSetChanged on it, so records must not arrive before initialization has run.
     */
    lateinit var adapterTixian: TiXianRecordAdapter

    /**
     * A new dialog is created on every tap of the apply button, and the close and pay listeners
     * dismiss whichever instance this field holds at that time.
     */
    lateinit var mBottomSheetDialog: MoBoxBottomSheetDialog

    lateinit var successBottomSheetDialog: MoBoxBottomSheetDialog

    /**
     * Rebound to freshly inflated views each time successTixian runs, so the pay listener always
     * reads the fields of the sheet currently shown.
     */
    lateinit var et_input_weiixn: EditText
    lateinit var et_input_name: EditText

    lateinit var tv_tixian_time:TextView

    lateinit var ll_know:LinearLayout

    lateinit var ll_pay: LinearLayout

    /**
     * Built at construction with this activity passed in as the contract view.
     */
    val impl = RedPacketPresenter(this)

    /**
     * The same instance is handed to the adapter, so updates clear and refill it in place instead
     * of assigning a new list.
     */
    var datasTixian = arrayListOf<TixianRecordBean.ResponseBean>()

    override fun getLayoutResource(): Int = R.layout.activity_packet

    /**
     * Sets up the title, the back button, the apply button listener and the list; data is
     * requested only in onResume.
     */
    override fun onInitialization(bundle: Bundle?) {
        val tv_nav_title = findViewById<TextView>(R.id.tv_nav_title)
        tv_nav_title.text = "待提现"

        val iv_nav_goback = findViewById<ImageView>(R.id.iv_nav_goback)
        iv_nav_goback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        initListener()

        //初始化recyclerview
        this.initRecyclerView()
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onUserAccount(response: UserAccountBean.ResponseBean?) {
        // A null response leaves the balance text and button state unchanged.
        if (response != null) {
            run {
                val tv_money_num = findViewById<TextView>(R.id.tv_money_num)
                tv_money_num.text = CommonUtil.double2String(response.userMoney.balance)
                // The check is strictly greater than 1, so a balance of exactly 1 takes the branch
                // that greys out and disables the button; a later balance above 1 enables it again.
                if (response.userMoney.balance > 1) {
                    //可以提现
                    val rl_no_enough_one = findViewById<RelativeLayout>(R.id.rl_no_enough_one)
                    rl_no_enough_one.visibility = View.GONE

                    val ll_apply_tixian = findViewById<LinearLayout>(R.id.ll_apply_tixian)
                    ll_apply_tixian.setBackgroundResource(R.drawable.new_btn_setting_copy)
                    ll_apply_tixian.isEnabled = true
                } else {
                    //不可以提现
                    val rl_no_enough_one = findViewById<RelativeLayout>(R.id.rl_no_enough_one)
                    rl_no_enough_one.visibility = View.VISIBLE
                    val ll_apply_tixian = findViewById<LinearLayout>(R.id.ll_apply_tixian)
                    ll_apply_tixian.setBackgroundResource(R.drawable.new_btn_setting_gery)
                    ll_apply_tixian.isEnabled = false
                }
            }
        }
    }

    override fun onUserTixianLog(response: List<TixianRecordBean.ResponseBean>) {
        // Sums every record's money; for example records of 10.5 and 2.0 give 12.5, shown as
        // "总计：¥12.5，2笔". This total uses the plain Double string, unlike the balance, which goes
        // through CommonUtil.double2String.
        var allMoney = 0.0;
        response.forEach {
            allMoney += it.money
        }

        val tv_money_total =
            findViewById<TextView>(R.id.tv_money_total)
        tv_money_total.text =
            "总计：¥" + allMoney + "，" + response.size + "笔"

        datasTixian.clear()
        datasTixian.addAll(response)

        val ll_not_data = findViewById<LinearLayout>(R.id.ll_not_data)
        // An empty response shows the placeholder and yields "总计：¥0.0，0笔".
        ll_not_data.visibility = if (response.isEmpty()) View.VISIBLE else View.GONE

        adapterTixian.notifyDataSetChanged()
    }

    override fun onUserTixianInfo(bean: BaseModel?) {
        if (bean != null) {
            // A null bean does nothing and other codes toast errorMessage. On success the screen
            // shows a zero balance and disables the button at once; the following getUserAccount
            // call then re-applies the balance rule in onUserAccount.
            if (bean.code == 200) {
                val tv_money_num = findViewById<TextView>(R.id.tv_money_num)
                tv_money_num.text = CommonUtil.double2String(0.0)

                //不可以提现
                val rl_no_enough_one = findViewById<RelativeLayout>(R.id.rl_no_enough_one)
                rl_no_enough_one.visibility = View.VISIBLE
                val ll_apply_tixian = findViewById<LinearLayout>(R.id.ll_apply_tixian)
                ll_apply_tixian.setBackgroundResource(R.drawable.new_btn_setting_gery)
                ll_apply_tixian.isEnabled = false

                createBottomSheetDialog()
                impl.getUserAccount(getToken(this))
            } else {
                toast(bean.errorMessage.toString())
            }
        }
    }

    fun getNow() :String{
        // Both paths give the zero-padded date "yyyy-MM-dd".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            return simpleDateFormat.format(Date())
        }else{
            val calendar = Calendar.getInstance()
            // Calendar.MONTH counts from zero, so month index 2 is printed as "03".
            return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        }
    }
    /**
     * Builds and shows a new success sheet on every successful request; tv_tixian_time and ll_know
     * are rebound to this newest sheet.
     */
    private fun createBottomSheetDialog() {
        //申请成功
        successBottomSheetDialog = MoBoxBottomSheetDialog(this)
        //设置布局
        val contentView = LayoutInflater.from(this).inflate(R.layout.tixian_success_apply, null, false)

        tv_tixian_time = contentView.findViewById(R.id.tv_tixian_time)
        ll_know = contentView.findViewById(R.id.ll_know)

        // The date is taken on the device when the sheet opens, not from the server response.
        tv_tixian_time.text = "申请日期"+"  "+getNow()

        val iv_closepaymode = contentView.findViewById<ImageView>(R.id.iv_closepaymode)
        iv_closepaymode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                successBottomSheetDialog.dismiss()
            }
        })

        //设置内容视图
        successBottomSheetDialog.setContentView(contentView)
        // The "know" button and the close icon both only dismiss the sheet.
        ll_know.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                successBottomSheetDialog.dismiss()
            }
        })

        LinearLayoutManager(this).setSmoothScrollbarEnabled(true)

        //最后显示
        successBottomSheetDialog.show()
    }
    
    private fun initListener() {
        val ll_apply_tixian = findViewById<LinearLayout>(R.id.ll_apply_tixian)
        ll_apply_tixian.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                //申请提现
                successTixian()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Both requests run on every resume, so the records and the balance refresh whenever the
        // user returns to this screen.
        impl.getTixianRecord(getToken(this))
        //获取钱包数据
        impl.getUserAccount(getToken(this))
    }

    //输入提现对话框
    private fun successTixian() {
        // Opens the input sheet for the account and the real name.
        mBottomSheetDialog = MoBoxBottomSheetDialog(this)
        //设置布局
        val contentView = LayoutInflater.from(this).inflate(R.layout.tixian_apply, null, false)

        et_input_weiixn = contentView.findViewById(R.id.et_input_weiixn)
        et_input_name = contentView.findViewById(R.id.et_input_name)
        ll_pay = contentView.findViewById(R.id.ll_pay)

        val iv_closepaymode = contentView.findViewById<ImageView>(R.id.iv_closepaymode)
        iv_closepaymode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mBottomSheetDialog.dismiss()
            }
        })

        //设置内容视图
        mBottomSheetDialog.setContentView(contentView)

        ll_pay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                //点击提现
                if (et_input_weiixn.text.isEmpty()) {
                    toast("请输入支付宝账号")
                    return
                }
                if (et_input_name.text.isEmpty()) {
                    toast("请输入真实姓名")
                    return
                }
                //提现申请
                impl.getUserTixian(getToken(this@PacketActivity), et_input_weiixn.text.toString(), et_input_name.text.toString())
                mBottomSheetDialog.dismiss()
            }
        })

        LinearLayoutManager(this).setSmoothScrollbarEnabled(true)

        //最后显示
        mBottomSheetDialog.show()
    }

    private fun initRecyclerView() {
        //提现记录
        val tixian_recycler = findViewById<RecyclerView>(R.id.tixian_recycler)
        // Vertical, non-reversed list, so records appear in the order they are received.
        tixian_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapterTixian = TiXianRecordAdapter(this, datasTixian)
        tixian_recycler.adapter = adapterTixian
    }
}
