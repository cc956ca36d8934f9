/*
 * Base page for one membership card: subclasses give the card's flag, name and price, and the page
 * shows the name and price. The buy button opens PayCardActivity with that flag.
 */
package com.velmevan.mobox.view.order

import android.content.Intent
import android.widget.TextView
import com.velmevan.mobox.R
import com.velmevan.mobox.view.LazyLoadFragment
import com.velmevan.mobox.view.activity.BuyCardActivity
import com.velmevan.mobox.view.activity.PayCardActivity

/**
 * 会员卡页：flag 与 PayCardActivity 的卡种一致（1 日卡，2 周卡，3 月卡，5 年卡）
 */
abstract class CardFragment(private val flag: Int, private val name: String, private val price: String) : LazyLoadFragment() {

    override fun getLayoutResource(): Int = R.layout.fragment_card

    override fun onInitView() {
        rootView.findViewById<TextView>(R.id.tv_card_name).text = name
        rootView.findViewById<TextView>(R.id.tv_card_price).text = "¥$price"
        rootView.findViewById<TextView>(R.id.tv_card_buy).setOnClickListener {
            mContext.startActivity(Intent(mContext, PayCardActivity::class.java).putExtra("flag", flag))
        }
    }

    /**
     * 通知 BuyCardActivity 在标签上标出各卡价格
     */
    override fun loadData() {
        // Sends the same fixed labels for all four cards whatever this page's flag is, so
        // whichever card page loads sends the labels for every tab.
        mContext.sendBroadcast(Intent(BuyCardActivity.BUY_CARD_RECEIVER)
                .putExtra("day_card", "(¥98)")
                .putExtra("week_card", "(¥500)")
                .putExtra("month_card", "(¥1000)")
                .putExtra("year_card", "(¥20000)"))
    }
}
