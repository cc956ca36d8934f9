/*
 * Shows the user's current privilege card and lets them renew it. On creation it takes the card
 * flag and expiry value from the launching Intent, sets the title and wires the click handlers. On
 * every resume it asks the presenter for fresh user info using the saved token. The presenter
 * reports back through showLoading, dismissLoading and onUserInfo. onUserInfo replaces the cached
 * values when a bean arrives, then for flags 1 to 5 shows one card panel, loads the avatar into it
 * and writes the expiry text.
 */
package com.velmevan.mobox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.model.UserDataBean
import com.velmevan.mobox.presenter.BuyCardOPenImpl
import com.velmevan.mobox.presenter.BuyCardOpenContract
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.my_core.util.TimeUtils
import kotlinx.android.synthetic.main.activity_day_card.*

class BuyCardOpenActivity : BaseActivity(), BuyCardOpenContract.View {

    // The presenter is built with this activity as its view while the field initializers run, so
    // it exists before onInitialization or onResume use it.
    var buyCardOpenImpl: BuyCardOPenImpl = BuyCardOPenImpl(this)
    // The default 0 matches no branch in onUserInfo, so the panels keep their layout-defined
    // visibility; values above 5 behave the same way.
    private var vipCardFlag: Int = 0
    private var vipCardLastTime: Long = 0

    override fun getLayoutResource(): Int {
        return R.layout.activity_day_card
    }

    override fun onInitialization(bundle: Bundle?) {
        // These Intent values are only the starting state, and they decide the panel when the
        // presenter returns a null bean.
        vipCardFlag = intent.getIntExtra("vipCardFlag", 0)
        vipCardLastTime = intent.getLongExtra("vipCardLastTime", 0)
        tv_nav_title.setText(R.string.buying_privileges)
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from BuyCardActivity, so the card state is
        // fetched again after a renewal attempt; a missing token falls back to an empty string.
        buyCardOpenImpl.getUserInfo(PreferenceUtils.getString(this, PreferenceConstant.USER_TOKEN, ""))
    }

    override fun showLoading() {
        showPDialog()
    }

    override fun dismissLoading() {
        dismissPDialog()
    }

    override fun onUserInfo(bean: UserDataBean.ResponseBean?) {
        // With a null bean the Intent values still choose the panel, but the avatar model is null,
        // so Glide shows the ic_head_nor error image instead.
        if (bean != null) {
            vipCardFlag = bean.vipCardFlag
            vipCardLastTime = bean.vipCardLastTime
        }
        // Each branch shows one panel and hides the other three; for example flag 3 leaves only
        // rl_day_card_pay_month visible.
        if (1 == vipCardFlag) {
            rl_day_card_pay.visibility = View.VISIBLE
            rl_day_card_pay_week.visibility = View.GONE
            rl_day_card_pay_month.visibility = View.GONE
            rl_day_card_pay_year.visibility = View.GONE
            Glide.with(applicationContext)
                .load(bean?.headImgUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_head_nor)
                        .error(R.mipmap.ic_head_nor)
                )
                .into(iv_person_photo)
            // The expiry is the long turned into a string for TimeUtils.formatDate; the message
            // reads "expires, please renew the card in time".
            val expiry = TimeUtils.formatDate(vipCardLastTime.toString())
            tv_card_last_time.text = "$expiry 到期，请及时续卡"
        } else if (2 == vipCardFlag) {
            rl_day_card_pay.visibility = View.GONE
            rl_day_card_pay_week.visibility = View.VISIBLE
            rl_day_card_pay_month.visibility = View.GONE
            rl_day_card_pay_year.visibility = View.GONE
            Glide.with(applicationContext)
                .load(bean?.headImgUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_head_nor)
                        .error(R.mipmap.ic_head_nor)
                )
                .into(iv_person_photo_week)
            val expiry = TimeUtils.formatDate(vipCardLastTime.toString())
            tv_card_youhui_money_week.text = "$expiry 到期，请及时续卡"
        } else if (3 == vipCardFlag) {
            rl_day_card_pay.visibility = View.GONE
            rl_day_card_pay_week.visibility = View.GONE
            rl_day_card_pay_month.visibility = View.VISIBLE
            rl_day_card_pay_year.visibility = View.GONE
            tv_month_validity.text = getString(R.string.validity_month)
            Glide.with(applicationContext)
                .load(bean?.headImgUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_head_nor)
                        .error(R.mipmap.ic_head_nor)
                )
                .into(iv_person_photo_month)
            val expiry = TimeUtils.formatDate(vipCardLastTime.toString())
            tv_card_youhui_money_month.text = "$expiry 到期，请及时续卡"
            tv_month_validity.text = getString(R.string.validity_month)
        }else if (4 == vipCardFlag) {
            // Reuses the month layout with a different validity label
            rl_day_card_pay.visibility = View.GONE
            rl_day_card_pay_week.visibility = View.GONE
            rl_day_card_pay_month.visibility = View.VISIBLE
            rl_day_card_pay_year.visibility = View.GONE
            // Flags 3 and 4 write the same tv_month_validity view, so each branch must set its own
            // label, or a change from 4 to 3 on a later resume would keep the week label.
            tv_month_validity.text = getString(R.string.validity_week)
            Glide.with(applicationContext)
                .load(bean?.headImgUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_head_nor)
                        .error(R.mipmap.ic_head_nor)
                )
                .into(iv_person_photo_month)
            val expiry = TimeUtils.formatDate(vipCardLastTime.toString())
            tv_card_youhui_money_month.text = "$expiry 到期，请及时续卡"
        } else if (5 == vipCardFlag) {
            // Flag 5 is the only case that uses the year panel and its avatar and expiry views.
            rl_day_card_pay.visibility = View.GONE
            rl_day_card_pay_week.visibility = View.GONE
            rl_day_card_pay_month.visibility = View.GONE
            rl_day_card_pay_year.visibility = View.VISIBLE
            Glide.with(applicationContext)
                .load(bean?.headImgUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.ic_head_nor)
                        .error(R.mipmap.ic_head_nor)
                )
                .into(iv_person_photo_year)
            val expiry = TimeUtils.formatDate(vipCardLastTime.toString())
            tv_card_youhui_money_year.text = "$expiry 到期，请及时续卡"
        }
    }

    private fun initListener() {
        // The back arrow just closes this screen, and no result is returned.
        iv_nav_goback.setOnClickListener { finish() }
        // All four renew buttons go to the same handler, whichever panel is showing.
        rl_continution_card.setOnClickListener { doRenewal() }
        rl_continution_card_week.setOnClickListener { doRenewal() }
        rl_continution_card_month.setOnClickListener { doRenewal() }
        rl_continution_card_year.setOnClickListener { doRenewal() }
    }

    private fun doRenewal() {
        // No extras are passed, so BuyCardActivity gets no card state from here; this screen stays
        // underneath and refreshes in onResume when the user comes back.
        startActivity(Intent(this, BuyCardActivity::class.java))
    }
}
