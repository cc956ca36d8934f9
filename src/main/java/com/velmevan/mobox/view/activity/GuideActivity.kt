/*
 * Runs a three-page guide screen: page views are inflated and put in a ViewPager, each page fades
 * in when it is shown, and the picture on the current page drifts slowly back and forth. initViews
 * builds the pages and turns the stored picture widths into drift ranges. initDots then maps one
 * indicator dot to each page, so it must run second. A Handler loop, restarted by onPageSelected
 * for the visible page, moves that page's picture one pixel every 20 ms and reposts itself, while
 * the other pages' loops are cancelled.
 */
package com.velmevan.mobox.view.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.velmevan.mobox.R
import com.velmevan.mobox.base.BaseActivity
import com.velmevan.mobox.view.adapter.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    lateinit var ll_one: LinearLayout
    lateinit var ll_two: LinearLayout
    lateinit var ll_three: LinearLayout
    lateinit var img1: ImageView
    lateinit var img2: ImageView
    lateinit var img3: ImageView

    //适配器
    var vpAdapter: ViewPagerAdapter? = null

    //当前索引
    var currentIndex = 0

    //三页的滑动距离
    var scrolled1 = 0
    var scrolled2 = 0
    var scrolled3 = 0

    //页面集合
    var views = ArrayList<View>()

    // Self-reposting scroll loop, where message codes 1, 2 and 3 drive the pictures of pages one,
    // two and three.
    private val handler = ScrollHandler()
    //代表页面的小圆点
    var dots = arrayOfNulls<ImageView>(5)

    //图片的宽度
    var img1Width = 1394
    var img2Width = 2405
    var img3Width = 3059


    // Pages and dots are set up first, then the first page fades in over 6 s and its drift loop
    // starts after 20 ms.
    override fun onInitialization(bundle: Bundle?) {
        initViews()
        initDots()
        val valueAnimator = ObjectAnimator.ofFloat(ll_one, "alpha", 0.1f, 1.0f)
        valueAnimator.duration = 6000
        valueAnimator.start()
        handler.sendEmptyMessageDelayed(1, 20)
    }

    private fun initViews() {
        val view1 = LayoutInflater.from(this).inflate(R.layout.what_new_one, null)
        val view2 = LayoutInflater.from(this).inflate(R.layout.what_new_two, null)
        val view3 = LayoutInflater.from(this).inflate(R.layout.what_new_three, null)

        img1 = view1.findViewById(R.id.iv_guide1)
        img2 = view2.findViewById(R.id.iv_guide2)
        img3 = view3.findViewById(R.id.iv_guide3)

        Glide.with(this).load(R.mipmap.img_guide_one).into(img1)
        Glide.with(this).load(R.mipmap.img_guide_two).into(img2)
        Glide.with(this).load(R.mipmap.img_guide_three).into(img3)

        this.ll_one = view1.findViewById(R.id.ll_one)
        this.ll_two = view2.findViewById(R.id.ll_two)
        this.ll_three = view3.findViewById(R.id.ll_three)

        views.add(view1)
        views.add(view2)
        views.add(view3)

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        vpAdapter = ViewPagerAdapter(views, this)
        guide_viewpager.adapter = vpAdapter
        guide_viewpager.setOnPageChangeListener(this)


        val display = wm.defaultDisplay
        val width = display.width
        // Each value becomes half of how far the picture overhangs the display. On a
        // 1080-pixel-wide display, img1Width becomes (1394 - 1080) / 2 = 157, so picture one
        // swings across 157 pixels; integer division rounds down.
        img1Width = (img1Width - width) / 2
        img2Width = (img2Width - width) / 2
        img3Width = (img3Width - width) / 2
        e("img1Width == " + img1Width + " img2Width ==   " + img2Width + "  img3Width == " + img3Width)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_guide
    }


    // Must run after initViews, because the dot count follows views.size; child i of the R.id.ll
    // layout is taken as the dot for page i.
    private fun initDots() {
        val dotLayout = findViewById<RelativeLayout>(R.id.ll)

        dots = arrayOfNulls(views.size)

        for (i in views.indices)
        {
            dots[i] = dotLayout.getChildAt(i) as ImageView
            // Enabled means not selected and disabled means selected.
            dots[i]!!.isEnabled = true//都设为未选中
        }

        currentIndex = 0
        // Page 0 starts as the selected, disabled dot.
        dots[currentIndex]!!.isEnabled = false//设为选中状态
    }

    /**
     *
     * 设置当前的小点的位置
     */
    private fun setCurrentDot(position: Int) {
        // Out-of-range positions and the already selected position leave the dots unchanged.
        if (position < 0 || position > views.size - 1 || currentIndex == position) {
            return
        }
        // The new dot is marked selected before the old one is re-enabled; since equal positions
        // return early, the two calls never touch the same dot.
        dots[position]!!.isEnabled = false
        dots[currentIndex]!!.isEnabled = true

        currentIndex = position

    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        e("positionOffsetPixels == " + positionOffsetPixels + "   positionOffset == " + positionOffset)

    }


    // Each case fades in the new page, starts that page's drift message and removes the other two
    // codes, so only one picture moves at a time. The last page also fades in the logo and start
    // views and hides the point indicators.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                tv_guide_logo.visibility = View.GONE
                val valueAnimator = ObjectAnimator.ofFloat(ll_one, "alpha", 0.1f, 1.0f)
                valueAnimator.duration = 6000
                valueAnimator.start()
                ll_points.visibility = View.VISIBLE
                iv_guide_point.setImageResource(R.drawable.guide_point_sel)
                iv_guide_point2.setImageResource(R.drawable.guide_point_nor)
                handler.sendEmptyMessageDelayed(1, 20)
                handler.removeMessages(2)
                handler.removeMessages(3)

            }
            1 -> {


                tv_guide_logo.visibility = View.GONE

                val valueAnimator = ObjectAnimator.ofFloat(ll_two, "alpha", 0.1f, 1.0f)
                valueAnimator.duration = 6000
                valueAnimator.start()
                ll_points.visibility = View.VISIBLE
                iv_guide_point2.setImageResource(R.drawable.guide_point_sel)
                iv_guide_point.setImageResource(R.drawable.guide_point_nor)
                handler.sendEmptyMessageDelayed(2, 20)
                handler.removeMessages(1)
                handler.removeMessages(3)
            }
            2 -> {
                tv_guide_logo.visibility = View.VISIBLE

                val logoAnimator = ObjectAnimator.ofFloat(tv_guide_logo, "alpha", 0.1f, 1.0f)
                logoAnimator.duration = 6000
                logoAnimator.start()

                val pageAnimator = ObjectAnimator.ofFloat(ll_three, "alpha", 0.1f, 1.0f)
                pageAnimator.duration = 6000
                pageAnimator.start()

                val startAnimator = ObjectAnimator.ofFloat(tv_start, "alpha", 0.1f, 1.0f)
                startAnimator.duration = 6000
                startAnimator.start()

                ll_points.visibility = View.GONE
                handler.sendEmptyMessageDelayed(3, 20)
                handler.removeMessages(2)
                handler.removeMessages(1)
            }
            else -> {
            }
        }
        // Keeps the dot row in step with the page shown.
        setCurrentDot(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onDestroy() {
        // Passing null removes every pending message, which ends the loop that would otherwise
        // keep reposting itself after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private inner class ScrollHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The direction flips every img1Width ticks. With a width of 157, ticks 0 to
                    // 156 scroll right one pixel and ticks 157 to 313 scroll left, so the picture
                    // swings over the same range repeatedly. Neither the counter nor the scroll
                    // position resets when pages change.
                    if (scrolled1 / img1Width % 2 == 0) {
                        img1.scrollBy(1, 0)
                        scrolled1++
                    } else {
                        img1.scrollBy(-1, 0)
                        scrolled1++
                    }
                    // Reposting keeps the loop going every 20 ms until removeMessages(1) or
                    // onDestroy clears it.
                    sendEmptyMessageDelayed(1, 20)
                }
                2 -> {
                    // Same back-and-forth as page one, using img2Width.
                    if (scrolled2 / img2Width % 2 == 0) {
                        img2.scrollBy(1, 0)
                        scrolled2++
                    } else {
                        img2.scrollBy(-1, 0)
                        scrolled2++
                    }
                    sendEmptyMessageDelayed(2, 20)
                }
                3 -> {
                    // Same pattern for page three, using img3Width.
                    if (scrolled3 / img3Width % 2 == 0) {
                        img3.scrollBy(1, 0)
                        scrolled3++
                    } else {
                        img3.scrollBy(-1, 0)
                        scrolled3++
                    }
                    sendEmptyMessageDelayed(3, 20)
                }

            }

        }
    }
}
