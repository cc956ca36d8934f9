/*
 * Robolectric tests for seeded user 86's coupon tabs and code exchange, the notice and activity
 * lists, the web pages they open, the lottery page and the prize list. openCoupons signs in and
 * walks from the main screen through the wallet to CouponActivity. It returns only once the unused
 * tab's title matches the server's count, so later reads see loaded lists. couponsOf reads one
 * user's coupons from the server under the State lock. Several tests also mark endpoints as
 * failing with Screens.down and check the failure toasts.
 */
package com.velmevan.mobox

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.velmevan.mobox.view.activity.*
import com.velmevan.mobox.view.fragment.SelectedActFragment
import com.velmevan.mobox.view.order.AlreadyUsedFragment
import com.velmevan.mobox.view.order.NotUsedCouponFragment
import com.velmevan.mobox.view.order.SystemNotifyFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Issue 10: coupons and their exchange (seed user 86), messages, the lottery page and the prizes won. */
@RunWith(RobolectricTestRunner::class)
class CouponMessageJobTest {
    @Before
    fun setUp() = Screens.server()

    /**
     * Filters under the State lock so the list is not read while the server changes it.
     */
    private fun couponsOf(id: Int) = StubServer.state().let { synchronized(it) { it.coupons.filter { c -> c.userId == id } } }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * One list of texts per adapter row, in adapter order.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { Screens.texts(Screens.row(list, it)) }

    private fun openCoupons(): Pair<CouponActivity, NotUsedCouponFragment> {
        Screens.signIn("coupon-token-0086")
        Screens.fromMain(R.id.btn_main_wallet).findViewById<View>(R.id.tv_wallet_coupon)!!.performClick()
        val coupons = Screens.follow() as CouponActivity
        Screens.layout(coupons)
        val notUsed = coupons.fragments[0] as NotUsedCouponFragment
        // The expected title is computed from the server: with two unused coupons it is 未使用(2).
        Screens.waitUntil("the unused coupons") { coupons.couponAdapter.getPageTitle(0) == "未使用(${couponsOf(86).count { it.used == 0 }})" }
        return coupons to notUsed
    }

    private fun exchange(fragment: NotUsedCouponFragment, code: String) {
        // Fills the code field and clicks exchange; the reply is not waited for here, so callers
        // wait on its effect.
        fragment.rootView.findViewById<EditText>(R.id.et_coupon_code).setText(code)
        fragment.rootView.findViewById<View>(R.id.tv_exchange).performClick()
    }

    @Test
    fun couponsAreListedByStateAndAnExchangedCodeJoinsTheUnusedOnes() {
        val (coupons, notUsed) = openCoupons()
        assertEquals(listOf("10元代金券", "2元无门槛券"), notUsed.coupons.map { it.name })
        assertTrue(rows(notUsed.xrv_not_used)[0].containsAll(listOf("¥10.00", "满20元可用")))
        val used = coupons.fragments[1] as AlreadyUsedFragment
        Screens.waitUntil("the used coupons") { used.coupons.size == 1 }
        assertEquals("6元周末券", used.coupons[0].name)
        // Entered in lower case; the server is expected to store it as WELCOME5 worth 5.0.
        exchange(notUsed, "welcome5")
        Screens.waitUntil("the exchanged coupon") { notUsed.coupons.size == 3 }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // A successful exchange also clears the code field and raises the tab count from 2 to 3;
        // the used tab's title carries no count.
        assertEquals("", notUsed.rootView.findViewById<EditText>(R.id.et_coupon_code).text.toString())
        Screens.waitUntil("the new count") { coupons.couponAdapter.getPageTitle(0) == "未使用(3)" }
        assertEquals("已使用", coupons.couponAdapter.getPageTitle(1))
        assertTrue(couponsOf(86).any { it.code == "WELCOME5" && it.money == 5.0 })
    }

    @Test
    fun exchangeRefusesAnEmptyAHeldAndAnUnknownCode() {
        val (_, notUsed) = openCoupons()
        val held = couponsOf(86).size
        exchange(notUsed, "")
        // The empty-code toast is checked right after the click with no wait.
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())
        exchange(notUsed, "MOBOX10")
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该兑换码已使用" }
        exchange(notUsed, "NOPE99")
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
        // None of the three refusals may add a coupon for user 86.
        assertEquals(held, couponsOf(86).size)
    }

    @Test
    fun notifyShowsActivitiesThenSystemNoticesAndOpensAMessagesPage() {
        Screens.signIn()
        val notify = Screens.fromMain(R.id.btn_main_notify) as NotifyActivity
        assertEquals(listOf("官方活动", "系统通知"), listOf(notify.text(R.id.tv_not_used), notify.text(R.id.tv_already_used)))
        Screens.layout(notify)
        val activities = notify.fragments[0].view!!.findViewById<RecyclerView>(R.id.xrv_sysnews)
        Screens.waitUntil("the activities") { activities.adapter!!.itemCount == 2 }
        assertEquals(listOf(listOf("邀请好友得代金券"), listOf("新用户首单立减")), rows(activities))
        // arl_right switches to the second tab, whose fragment is laid out before its list is
        // read.
        notify.findViewById<View>(R.id.arl_right)!!.performClick()
        Screens.layout(notify)
        val notices = notify.fragments[1].view!!.findViewById<RecyclerView>(R.id.xrv_sysnews)
        Screens.waitUntil("the system notices") { notices.adapter!!.itemCount == 2 }
        assertEquals(listOf(listOf("押金规则调整"), listOf("系统维护通知")), rows(notices))
        Screens.row(activities, 1).performClick()
        val page = Screens.follow() as H5Activity
        assertEquals("新用户首单立减", page.text(R.id.tv_nav_title))
        // The activity's page is opened with the signed-in token appended as userToken.
        assertEquals("https://example.com/act/1?userToken=${Screens.TOKEN}",
                shadowOf(page.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
        // The WebView must also refuse mixed http content on the https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.findViewById<WebView>(R.id.webView)!!.settings.mixedContentMode)
    }

    @Test
    fun aFailedPageOfActivitiesIsAskedForAgainAndRepliesAfterTheScreenClosesAreDropped() {
        Screens.signIn()
        val screen = Robolectric.buildActivity(NotifyActivity::class.java).setup()
        val notify = screen.get()
        Screens.layout(notify)
        val activities = notify.fragments[0] as SelectedActFragment
        Screens.waitUntil("the activities") { activities.news.size == 2 }
        // With /listMessage failing, loading the next page must roll pageNum back to 0 so that the
        // same page is asked for again.
        Screens.down("/listMessage")
        activities.onLoadMore()
        Screens.waitUntil("the failed page asked for again") { activities.pageNum == 0 }
        StubServer.DOWN.clear()
        activities.onRefresh()
        notify.findViewById<View>(R.id.arl_right)!!.performClick()
        Screens.layout(notify)
        val notices = notify.fragments[1] as SystemNotifyFragment
        // The activity is destroyed right after the notices tab is shown. The test then waits for
        // the reply to reach the fragment and lets the main looper run. It passes only if handling
        // the late reply throws nothing.
        screen.pause().stop().destroy()
        Screens.waitUntil("the late notices") { notices.news.size == 2 }
        Thread.sleep(200)
        Screens.later(100)
    }

    @Test
    fun couponListsThatFailToLoadCloseTheirProgressAndSaySo() {
        Screens.signIn("coupon-token-0086")
        // Both coupon tabs load from /listCoupon, so one failing endpoint yields two toasts, and
        // UseCouponActivity's load yields a third.
        Screens.down("/listCoupon")
        val coupons = Screens.start(CouponActivity::class.java)
        Screens.layout(coupons)
        assertTrue(coupons.fragments[1] is AlreadyUsedFragment)
        Screens.waitUntil("both coupon lists' failures") { ShadowToast.shownToastCount() == 2 }
        // Every progress dialog opened for the failed loads must be closed again.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        Screens.start(UseCouponActivity::class.java)
        Screens.waitUntil("the usable coupons' failure") { ShadowToast.shownToastCount() == 3 }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newsListsSystemNoticesAndOpensANoticesPage() {
        // Opened without signing in; the notice URL is loaded without a token.
        val news = Screens.fromMain(R.id.btn_main_news)
        val list = news.findViewById<RecyclerView>(R.id.xrv_news)!!
        Screens.waitUntil("the notices") { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, news.findViewById<View>(R.id.tv_not_data)!!.visibility)
        Screens.row(list, 0).performClick()
        val page = Screens.follow() as H5Activity
        assertEquals("押金规则调整", page.text(R.id.tv_nav_title))
        assertEquals("https://example.com/notice/4", shadowOf(page.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
    }

    @Test
    fun theLotteryPageCarriesTheTokenAndShowsThePagesTitle() {
        Screens.signIn()
        val lottery = Screens.fromMain(R.id.btn_main_turntable)
        val web = lottery.findViewById<WebView>(R.id.webView)!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("?userToken=${Screens.TOKEN}"))
        // The title callback is fired by hand with the WebView's own title, which must then appear
        // in the nav bar.
        shadowOf(web).webChromeClient.onReceivedTitle(web, web.title)
        assertEquals(web.title, lottery.text(R.id.tv_nav_title))
    }

    @Test
    fun prizesShowACouponPrizeApartFromAPlainOne() {
        Screens.signIn()
        val prizes = Screens.fromMain(R.id.btn_main_prize) as PrizeActivity
        Screens.waitUntil("the prizes") { prizes.datas.size == 2 }
        val list = prizes.findViewById<RecyclerView>(R.id.prize_recycler)!!
        // The first row is the coupon prize, showing the coupon image and hiding the cover; the
        // second row is the reverse.
        val coupon = Screens.row(list, 0)
        assertEquals("邀请好友获得5元代金券", coupon.findViewById<TextView>(R.id.tv_describe).text.toString())
        assertEquals(View.VISIBLE, coupon.findViewById<View>(R.id.iv_prize_coupon).visibility)
        assertEquals(View.GONE, coupon.findViewById<View>(R.id.iv_prize_cover).visibility)
        val plain = Screens.row(list, 1)
        assertEquals("谢谢参与", plain.findViewById<TextView>(R.id.tv_describe).text.toString())
        assertEquals(View.VISIBLE, plain.findViewById<View>(R.id.iv_prize_cover).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.iv_prize_coupon).visibility)
        // User 86 has no prizes, so the list's empty view must become visible.
        Screens.signIn("coupon-token-0086")
        val none = Screens.start(PrizeActivity::class.java)
        Screens.waitUntil("the empty list") { none.findViewById<View>(R.id.ll_not_data)!!.visibility == View.VISIBLE }
    }
}
