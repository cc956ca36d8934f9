/*
 * Runs the invoice request form: it takes the order ids and total from the launching Intent, fills
 * the fields from saved preferences and sends everything to MakeBillImpl when the submit button is
 * tapped. Each text field writes its value to preferences on every change, so the form comes back
 * filled on the next launch. Invoice type and unit type are held in fields that the tab and
 * checkbox clicks switch. A bottom sheet collects three optional extra values, which are copied
 * into fields only when the sheet is dismissed. The presenter's loading and result callbacks drive
 * the progress dialog and the closing of the screen.
 */
package com.velmevan.mobox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.BaseModel
import com.velmevan.mobox.presenter.MakeBillContract
import com.velmevan.mobox.presenter.MakeBillImpl
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.weight.ClearEditText
import com.velmevan.my_core.util.KeyboardUtils
import com.velmevan.my_core.weight.dialog.MoBoxBottomSheetDialog
import com.velmevan.my_core.weight.watcher.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_make_bill.*

class MakeBillActivity : BaseActivity(), MakeBillContract.View {

    // Amount read from the Intent extra "total" (0.0 if absent); it is shown in the price view and
    // sent unchanged to makeBill.
    private var total: Double = 0.0
    // Preference keys, one per persisted field; the same key is used by the restore in bindStorage
    // or the sheet and by the matching text watcher.
    private  val BILL_HEADUP = "bill_headup"
    private  val DUTY_PARAGRAPH = "duty_paragraph"
    private  val ADDRESSEE = "addressee"
    private  val CONTACT_NUMBER = "contact_number"
    private  val DETAIL_ADDRESS = "detail_address"
    private  val EMAIL_BOX = "email_box"
    private  val MOREINFO_REMARKS = "moreinfo_remarks"
    private  val ADDRESS_PHONE = "address_phone"
    private  val MOREINFO_BANKNUM = "moreinfo_banknum"
    // Read from the Intent extra "ids" and passed through to makeBill unchanged.
    private var ids = ""
    // 1 means electronic invoice and 2 means paper invoice, set by the rl_e_invoice and
    // rl_paper_invoice clicks.
    private var invoiceType = 1
    // 1 for a business unit and 2 for a non-business unit, set by the two checkbox clicks.
    private var unitType = 1
    // These three stay empty until the more-info sheet has been opened and dismissed at least
    // once, even if preferences hold saved values for them.
    private var remarks = ""
    private var addressAndPhone = ""
    private var bankNum = ""

    // Built at field initialisation with this activity passed as its view.
    private var impl = MakeBillImpl(this)

    // Reads the extras before bindStorage, because bindStorage formats total into the price view;
    // event() comes last so the watchers are attached only after the restored text is set.
    override fun onInitialization(bundle: Bundle?) {
        // Resizes the window when the keyboard opens, so the lower fields stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)


        ids = intent.getStringExtra("ids")
        total = intent.getDoubleExtra("total",0.0)
        bindStorage()
        event()
    }

    // Restores the saved, trimmed field values; because the watchers are not attached yet, these
    // setText calls do not write back to preferences.
    private fun bindStorage() {
        dtv_price.text = CommonUtil.double2String(total)+" "
        cet_bill_headup.setText(PreferenceUtils.getString(this,BILL_HEADUP,"").toString().trim())
        cel_duty_paragraph.setText(PreferenceUtils.getString(this,DUTY_PARAGRAPH,"").toString().trim())
        cet_addressee.setText(PreferenceUtils.getString(this,ADDRESSEE,"").toString().trim())
        cet_contact_number.setText(PreferenceUtils.getString(this,CONTACT_NUMBER,"").toString().trim())
        cel_details_address.setText(PreferenceUtils.getString(this,DETAIL_ADDRESS,"").toString().trim())
        cet_email.setText(PreferenceUtils.getString(this,EMAIL_BOX,"").toString().trim())
        // Puts the cursor at the end of the restored title text.
        cet_bill_headup.setSelection(cet_bill_headup.text.toString().length)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_make_bill
    }

    private fun event() {
        iv_nav_goback.setOnClickListener {
            // Hides the keyboard before finishing, so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideKeyboard(cet_bill_headup,this@MakeBillActivity)
            finish()
        }
        tv_nav_title.text = "开发票"

        // Sends the trimmed text currently in the fields, not the saved preference copies; invoice
        // type, unit type and the sheet values come from the fields above.
        tv_makebill_submit.setOnClickListener {
            val token = getToken(this)
            var headUp = cet_bill_headup.text.toString().trim()//发票抬头
            var dutyParagraph = cel_duty_paragraph.text.toString().trim()// 纳税人识别号
            var addressee = cet_addressee.text.toString().trim()// 收件人
            var contactNumber = cet_contact_number.text.toString().trim()// 联系电话
            var detailsAddress = cel_details_address.text.toString().trim()
            var email = cet_email.text.toString().trim()
            var infoType = "服务费"// 开发票项目
            // makeBill takes its arguments by position, so the order here must match its parameter
            // list.
            impl.makeBill(token,invoiceType,headUp,infoType,dutyParagraph,total,unitType,addressee,contactNumber,detailsAddress,
                    ids,email,remarks,addressAndPhone,bankNum)
        }
        rl_paper_invoice.setOnClickListener {
            ///纸质发票
            invoiceType = 2
            tv_paper.setTextColor(resources.getColor(R.color.color_4a4d58))
            tv_e.setTextColor(resources.getColor(R.color.color_818795))
            v_paper.visibility = View.VISIBLE
            v_e.visibility = View.INVISIBLE
           // Only the paper invoice shows ll_non_business; the electronic tab sets it back to
           // GONE.
           ll_non_business.visibility = View.VISIBLE
        }

        rl_e_invoice.setOnClickListener {
            ///电子发票
            invoiceType = 1
            tv_e.setTextColor(resources.getColor(R.color.color_4a4d58))
            tv_paper.setTextColor(resources.getColor(R.color.color_818795))
            v_e.visibility = View.VISIBLE
            v_paper.visibility = View.INVISIBLE
            ll_non_business.visibility = View.GONE
        }

        // The two checkboxes act as a radio pair. A CheckBox click toggles its own state, so
        // isChecked is forced to true here; otherwise a second tap on the checked box would clear
        // it while unitType stayed 1.
        cb_business_unit.setOnClickListener {
            /// 商户
            unitType = 1
            cb_business_unit.isChecked  = true
            cb_non_business.isChecked  = false
            i(" cb_business_unit  ${cb_business_unit.isChecked}")
            // The registration number row shows only for a business unit and is hidden again for a
            // non-business unit.
            rl_registration_num.visibility = View.VISIBLE

        }

        cb_non_business.setOnClickListener {
            /////非商户
            unitType = 2
            cb_non_business.isChecked  = true
            cb_business_unit.isChecked  = false
            i("cb_non_business  ${cb_non_business.isChecked}")
            rl_registration_num.visibility = View.GONE

        }

        rl_more_info.setOnClickListener { createBottomSheetDialog() }
        // Each watcher saves the raw text on every keystroke, without trimming; the restore path
        // trims it when reading it back.
        cet_bill_headup.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,BILL_HEADUP,sequence.toString())
            }
        })

        cel_duty_paragraph.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,DUTY_PARAGRAPH,sequence.toString())
            }
        })
        cet_addressee.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,ADDRESSEE,sequence.toString())
            }
        })

        cel_details_address.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,DETAIL_ADDRESS,sequence.toString())
            }
        })

        cet_contact_number.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,CONTACT_NUMBER,sequence.toString())
            }
        })

        cet_email.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,EMAIL_BOX,sequence.toString())
            }
        })



    }

    // These are reassigned each time the sheet opens, because createBottomSheetDialog inflates a
    // new view and a new dialog on every call.
    lateinit var mBottomSheetDialog: MoBoxBottomSheetDialog
    lateinit var cet_moreinfo_remarks: ClearEditText
    lateinit var cet_address_phone: ClearEditText
    lateinit var cet_moreinfo_banknum: ClearEditText
    private fun createBottomSheetDialog(
    ) {
        mBottomSheetDialog = MoBoxBottomSheetDialog(this@MakeBillActivity)
        val view = LayoutInflater.from(this@MakeBillActivity).inflate(R.layout.bill_more_info,null, false)
        cet_moreinfo_remarks = view.findViewById<ClearEditText>(R.id.cet_moreinfo_remarks)
        cet_address_phone = view.findViewById<ClearEditText>(R.id.cet_address_phone)
        cet_moreinfo_banknum = view.findViewById<ClearEditText>(R.id.cet_moreinfo_banknum)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        // The saved values are restored before the watchers below are added, so this setText does
        // not overwrite the stored values.
        cet_moreinfo_remarks.setText(PreferenceUtils.getString(this,MOREINFO_REMARKS,"").toString().trim())
        cet_address_phone.setText(PreferenceUtils.getString(this,ADDRESS_PHONE,"").toString().trim())
        cet_moreinfo_banknum.setText(PreferenceUtils.getString(this,MOREINFO_BANKNUM,"").toString().trim())
        // The close icon and the confirm button both just dismiss; either way the dismiss listener
        // keeps the entered values, so closing does not discard them.
        view.findViewById<TextView>(R.id.tv_moreinfo_sure).setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        cet_moreinfo_remarks.setSelection(cet_moreinfo_remarks.text.toString().length)
        // Copies the trimmed values into the fields makeBill uses and counts the non-blank ones.
        // For example, with remarks and bank number filled it shows "共 3 项，已填写 2 项" in the darker
        // colour; with none filled it shows the hint string in the lighter colour.
        mBottomSheetDialog.setOnDismissListener {
            remarks = cet_moreinfo_remarks.text.toString().trim()
            addressAndPhone = cet_address_phone.text.toString().trim()
            bankNum = cet_moreinfo_banknum.text.toString().trim()
            var moreInfo = 0
            if (cet_moreinfo_remarks.text.toString().trim() != "")
                moreInfo++
            if (cet_address_phone.text.toString().trim() != "")
                moreInfo++
            if (cet_moreinfo_banknum.text.toString().trim() != "")
                moreInfo++
            tv_info_more.text = if (moreInfo > 0) "共 3 项，已填写 $moreInfo 项" else getString(R.string.moreinfo_hint)
            if (moreInfo > 0)
            tv_info_more.setTextColor(resources.getColor(R.color.color_4a4d58))
            else
            tv_info_more.setTextColor(resources.getColor(R.color.color_c9ced9))
        }

        cet_moreinfo_remarks.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,MOREINFO_REMARKS,sequence.toString())
            }
        })

        cet_address_phone.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,ADDRESS_PHONE,sequence.toString())
            }
        })
        cet_moreinfo_banknum.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                PreferenceUtils.setString(this@MakeBillActivity,MOREINFO_BANKNUM,sequence.toString())
            }
        })

        // setContentView must come before setBehaviorCallback, because the callback looks up the
        // sheet container that the dialog creates around this content.
        mBottomSheetDialog.setContentView(view)
        val linearLayoutManager = LinearLayoutManager(this@MakeBillActivity)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        setBehaviorCallback()
        mBottomSheetDialog.show()
    }

    private fun setBehaviorCallback() {
        // The container is found by the standard design_bottom_sheet id through the dialog's
        // delegate.
        val behavior = BottomSheetBehavior.from(mBottomSheetDialog.delegate.findViewById(R.id.design_bottom_sheet))
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A swipe down hides the sheet without dismissing the dialog; dismissing here runs
                // the dismiss listener, so swiped-away input is kept just as with the buttons.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBottomSheetDialog.dismiss()
                    // Resets the state away from hidden after the dialog is dismissed.
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    // Called to show the progress dialog around the request.
    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    // A success response shows a toast and returns RESULT_OK with an empty Intent, so the caller
    // only learns that an invoice was requested before this screen closes.
    override fun onSubmit(response: BaseModel) {
        toast("发票开具成功")
        setResult(Activity.RESULT_OK, Intent())

        finish()
    }

}
