/*
 * Pays for stays end to end under Robolectric against the in-process stub server: each test signs
 * in with a token, drives real screens by clicks, waits for the network answers, then checks what
 * the app reported by reading the stub server's state. bookAndOpenOrder books a box twice so the
 * second tap lands on the unpaid order. The payment SDK classes are told what to answer before a
 * pay tap, and tearDown restores their defaults so each test starts from the same answers.
 */
package com.velmevan.mobox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.view.activity.LiveDetailActivity
import com.velmevan.mobox.view.activity.LivedRecordActivity
import com.velmevan.mobox.view.activity.MoboxHouseDetailActivity
import com.velmevan.mobox.view.activity.OrderActivity
import com.velmevan.mobox.view.activity.PayCompleteActivity
import com.velmevan.mobox.view.activity.UseCouponActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 7: paying for a stay (booking, coupon, Alipay/WeChat and their cancel/fail reports) and the stay records. */
@RunWith(RobolectricTestRunner::class)
class OrdersJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starts the stub server and clears paths an earlier test took down.
     */
    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() {
        // The coupon test's first WeChat payment relies on this default, which the app reports as
        // a cancel.
        PayTask.setTestResultStatus("6001")
        WXAPIFactory.setTestErrCode(-2)
    }

    @Test
    fun aBookedStayIsClosedAndPaidByAlipayThenThePaidPageShowsTheActivities() {
        PayTask.setTestResultStatus("9000")
        val order = bookAndOpenOrder("pay-token-0071", "700001")
        // Both rows come from network answers, so they are awaited before the money is read.
        Screens.waitUntil("the activity and coupons") {
            order.text(R.id.tv_order_activity) == "新用户首单立减" && order.text(R.id.tv_order_coupon) == "暂无可用优惠券"
        }
        assertEquals("30 minutes at least, 0.1 a minute", "¥3.00", order.text(R.id.tv_order_money))
        order.findViewById<View>(R.id.rb_ali_pay)!!.performClick()
        order.findViewById<View>(R.id.tv_order_pay)!!.performClick()
        val done = Screens.follow() as PayCompleteActivity
        // Stay status 2 is the paid one here; status 1 means closed and unpaid.
        Screens.waitUntil("the activity list and the paid report") { done.data.size == 2 && server { stay(order.liveId) }.status == 2 }
        assertEquals(3.0, server { stay(order.liveId) }.money, 0.001)
        assertEquals(1, lastOrder(71)!!.state)
    }

    @Test
    fun aCouponComesOffTheStayAndCancelledOrFailedPaymentsAreReported() {
        val order = bookAndOpenOrder("pay-token-0072", "700002")
        Screens.waitUntil("the usable coupons") { order.text(R.id.tv_order_coupon) == "1张可用" } // the 10元 one needs 20, the 1元 one is expired
        // Set directly, not through the picker, so the pay tap meets the refusal for that coupon.
        order.couponId = "73"
        order.findViewById<View>(R.id.tv_order_pay)!!.performClick()
        Screens.waitUntil("the expired coupon's refusal") { ShadowToast.getTextOfLatestToast() == "优惠券不可用" }
        order.findViewById<View>(R.id.tv_order_coupon)!!.performClick()
        val pick = Screens.follow() as UseCouponActivity
        Screens.waitUntil("the coupon list") { pick.coupons.size == 1 }
        Screens.row(pick.findViewById(R.id.rv_use_coupon)!!, 0).performClick()
        // Robolectric doesn't hand the picker's result back by itself, so its code and data are
        // passed to the order screen here.
        shadowOf(order).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // 3.00 less the 2.00 coupon leaves 1.00.
        assertEquals("-¥2.00", order.text(R.id.tv_order_coupon))
        assertEquals("¥1.00", order.text(R.id.tv_order_money))
        order.findViewById<View>(R.id.tv_order_pay)!!.performClick() // WeChat, whose stand-in answers cancelled
        // Order state 2 records the cancel; the stay stays closed with the coupon already off its
        // money.
        Screens.waitUntil("the cancel report") { lastOrder(72)?.state == 2 }
        val stay = server { stay(order.liveId) }
        assertEquals("closed, unpaid", 1, stay.status)
        assertEquals("3.00 less the coupon", 1.0, stay.money, 0.001)

        WXAPIFactory.setTestErrCode(-1)
        // Reopens the same stay by liveId; showing ¥1.00 proves the coupon stays applied on the
        // server.
        val again = Screens.start(OrderActivity::class.java, Intent(app, OrderActivity::class.java).putExtra("liveId", order.liveId))
        Screens.waitUntil("the closed stay") { again.text(R.id.tv_order_money) == "¥1.00" }
        again.findViewById<View>(R.id.tv_order_pay)!!.performClick()
        Screens.waitUntil("the failure report") { lastOrder(72)?.state == 3 }
        assertEquals("支付失败(-1)", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server { stay(order.liveId) }.status)
    }

    @Test
    fun withNoUnpaidStayTheOrderScreenCloses() {
        Screens.signIn("record-token-0077")
        val order = Screens.start(OrderActivity::class.java)
        // With no unpaid stay the screen finishes itself and explains in a toast.
        Screens.waitUntil("the unpaid stay check") { order.isFinishing }
        assertEquals("没有待支付的订单", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stayRecordsListTheStaysAndOpenTheirDetail() {
        Screens.signIn("record-token-0077")
        val records = Screens.fromMain(R.id.btn_main_lived) as LivedRecordActivity
        Screens.waitUntil("the records and the home's user") {
            // The detail below shows the home's user nickname, so that is awaited too.
            records.logs.size == 1 && UserController.getInstance().currentUser?.nickName == "记录用户"
        }
        val list = records.findViewById<ListView>(R.id.lv_lived)!!
        assertTrue(list.adapter.getItem(0).toString().startsWith("空间 700001"))
        // No row view is needed: the click reaches the item listener with position 0 and id 0.
        list.performItemClick(null, 0, 0)
        val detail = Screens.follow() as LiveDetailActivity
        Screens.waitUntil("the detail") { detail.text(R.id.dtv_number) == "700001" }
        assertEquals(listOf("6.00", "01:00:00", "记录用户", "工作室"),
                listOf(R.id.dtv_price, R.id.dtv_time_long, R.id.dtv_phone, R.id.tv_function).map { detail.text(it) })
    }

    @Test
    fun recordsShowTheEmptyViewAndTheServersRefusal() {
        Screens.signIn("card-token-0076")
        val empty = Screens.start(LivedRecordActivity::class.java)
        Screens.waitUntil("the empty list") { empty.findViewById<View>(R.id.tv_not_data)!!.visibility == View.VISIBLE }
        // A token the stub server doesn't know gets the records refused with the sign-in-again
        // toast.
        Screens.signIn("stale-token")
        Screens.start(LivedRecordActivity::class.java)
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请重新登录" }
    }

    /** Books [box] from its detail screen, then books again, which opens the unpaid stay's order. */
    private fun bookAndOpenOrder(token: String, box: String): OrderActivity {
        Screens.signIn(token)
        val house = Screens.start(MoboxHouseDetailActivity::class.java,
                Intent(app, MoboxHouseDetailActivity::class.java).putExtra("hardwareNum", box))
        // houseId stays 0 until the box detail loads, so booking waits for it.
        Screens.waitUntil("the box") { house.houseId != 0 }
        house.findViewById<View>(R.id.tv_booking)!!.performClick()
        Screens.waitUntil("the booking") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.booking_success) }
        // Tapped after the booking toast, so the stay exists and this tap opens its order.
        house.findViewById<View>(R.id.tv_booking)!!.performClick()
        val order = Screens.follow() as OrderActivity
        Screens.waitUntil("the unpaid stay") { order.total > 0 }
        return order
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Locks the shared state object while reading, as answers on other threads may change it.
     */
    private fun <T> server(read: State.() -> T): T = StubServer.state().let { synchronized(it) { it.read() } }

    /**
     * Null until the user has an order, hence the ?. in the waits.
     */
    private fun lastOrder(userId: Int) = server { orders.lastOrNull { it.userId == userId } }
}
