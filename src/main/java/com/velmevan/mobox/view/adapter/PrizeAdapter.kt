/*
 * Binds prize records to item_prize rows. Each row shows the formatted creation time, the detail
 * text, and an image. The record's coupon field decides whether the image goes to the cover view
 * or the coupon view. The other view is hidden, so only one is ever visible per row.
 */
package com.velmevan.mobox.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.velmevan.mobox.R
import com.velmevan.mobox.model.PrizeBean
import com.velmevan.mobox.view.weight.DINTextView
import com.velmevan.my_core.adapter.BaseRecyclerAdapter
import com.velmevan.my_core.adapter.BaseViewHolder
import com.velmevan.my_core.util.TimeUtils

class PrizeAdapter(context: Context, datas: List<PrizeBean.ResponseBean>) :
    BaseRecyclerAdapter<PrizeBean.ResponseBean>(context, datas) {

    /**
     * The context is kept as a property so the inner view holder can pass it to Glide.
     */
    val context = context

    override fun createHolder(view: View, viewType: Int): BaseViewHolder<PrizeBean.ResponseBean> {
        return PrizeViewHolder(view, viewType)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_prize
    }

    inner class PrizeViewHolder(itemView: View, viewType: Int) :
        BaseViewHolder<PrizeBean.ResponseBean>(itemView, viewType) {
        override fun bindData(t: PrizeBean.ResponseBean, position: Int) {
            // createTime is converted to its string form before TimeUtils.formatDate parses it.
            itemView.findViewById<DINTextView>(R.id.tv_date).text = TimeUtils.formatDate(t.createTime.toString())

            itemView.findViewById<TextView>(R.id.tv_describe).text = t.detail

            // prizes without a coupon show the cover image, coupons use their own view
            if (t.coupon == null) {
                // Both visibilities are set in each branch because rows are recycled. A row that
                // last showed a coupon must have its coupon view hidden again when it is bound to
                // a prize with no coupon.
                itemView.findViewById<ImageView>(R.id.iv_prize_cover).visibility = View.VISIBLE

                itemView.findViewById<ImageView>(R.id.iv_prize_coupon).visibility = View.GONE

                // Both branches load the same img with a 300 ms crossfade and centerCrop. Only the
                // target view differs.
                Glide.with(context)
                    .load(t.img)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(RequestOptions().centerCrop())
                    .into(itemView.findViewById<ImageView>(R.id.iv_prize_cover))
            } else {
                // A non-null coupon, whatever its content, selects the coupon view.
                itemView.findViewById<ImageView>(R.id.iv_prize_cover).visibility = View.GONE

                itemView.findViewById<ImageView>(R.id.iv_prize_coupon).visibility = View.VISIBLE

                Glide.with(context)
                    .load(t.img)
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .apply(RequestOptions().centerCrop())
                    .into(itemView.findViewById<ImageView>(R.id.iv_prize_coupon))
            }
        }
    }

}
