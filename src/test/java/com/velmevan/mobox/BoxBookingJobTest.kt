/*
 * Robolectric tests that drive the street, box and car-camp screens against StubServer. Each test
 * signs in by token as a different seeded user, then checks both what the screens show and what
 * the server state holds afterwards. Screens.server is called before each test, and the private
 * server helper reads the server's State while holding its lock. Location comes either from the
 * mobox.lat and mobox.lon system properties, which are cleared after each test, or from the extras
 * that openStreet passes.
 */
package com.velmevan.mobox

import android.app.AlertDialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.activity.*
import com.velmevan.mobox.view.order.CarMoboFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 5: street and box details, booking, and the car camp list. Seed: street 56 (boxes 560001..3), users 561..564. */
@RunWith(RobolectricTestRunner::class)
class BoxBookingJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() {
        // Clearing both properties after every test keeps one test's location from reaching the
        // next.
        System.clearProperty("mobox.lat")
        System.clearProperty("mobox.lon")
    }

    @Test
    fun streetFromTheMapShowsItsBoxesPriceAndSharesItsPlace() {
        Screens.signIn("book-token-0561")
        System.setProperty("mobox.lat", "18.29")
        System.setProperty("mobox.lon", "109.47")
        val map = Screens.fromMain(R.id.btn_main_map) as ShareLocationActivity
        val streets = map.findViewById<RecyclerView>(R.id.recycler_recommend)!!
        // The first row is clicked only after the adapter reports rows, since the list fills
        // asynchronously.
        Screens.waitUntil("the streets") { (streets.adapter?.itemCount ?: 0) > 0 }
        Screens.row(streets, 0).findViewById<View>(R.id.ll_recommend_mobox_detail)!!.performClick()
        val shop = Screens.follow() as MoboxShopDetailActivity
        Screens.waitUntil("the street and its user") { shop.datasShop.isNotEmpty() && shop.isAudit == 1 }
        assertEquals(56, shop.streetId)
        assertTrue(Screens.texts(shop).containsAll(listOf("摩宝空间·三亚湾店", "海南省三亚市三亚湾路56号", "营业时间：08:00-23:00")))
        // The price figure and its unit are read from two TextViews and joined with a space.
        assertEquals("6 /时", text(shop, R.id.dtv_shop_price) + " " + text(shop, R.id.tv_price_h))
        assertEquals(listOf("摩宝空间560001", "摩宝空间560002", "摩宝空间560003"), shop.datasShop.map { "摩宝空间" + it.number })
        assertEquals(1, shop.isYaJin)
        shop.findViewById<View>(R.id.tv_shop_shave_lat)!!.performClick()
        val share = Screens.nextScreen()
        assertEquals(FriendShareLocationAcivity::class.java.name, share.component!!.className)
        assertEquals(56, share.getIntExtra("streetId", 0))
        // Opening the share screen also has to leave an open share record for user 561 on street
        // 56 on the server.
        assertTrue(server { shares.any { it.userId == 561 && it.streetId == 56 && it.open == 1 } })
    }

    @Test
    fun streetChecksSendUserToAuditDepositOrTheUnpaidOrder() {
        Screens.signIn("poor-token-0564")
        val shop = openStreet()
        Screens.waitUntil("the user") { UserController.getInstance().currentUser?.nickName == "余额不足用户" }
        // Each failed check starts its own screen, and nextStarted returns them in order: the
        // audit screen for isAudit, then the deposit screen for isYajin.
        assertFalse(shop.isAudit())
        assertEquals(NewRealNameAuditActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        assertFalse(shop.isYajin())
        assertEquals(PayDepositActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // The same presenter call is made with two tokens. The poor user's token gets the booking
        // prompt. User 562's token gets the unpaid-order prompt, whose confirm opens OrderActivity
        // for stay 561.
        shop.shopDetailsPersenter.isFindNoPay("poor-token-0564", 0)
        Screens.waitUntil("the booking prompt") { dialogText() == app.getString(R.string.core_booking_message) }
        shop.shopDetailsPersenter.isFindNoPay("stay-token-0562", 0)
        Screens.waitUntil("the unpaid order prompt") { dialogText() == app.getString(R.string.mobox_normally) }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val order = Screens.nextScreen()
        assertEquals(OrderActivity::class.java.name, order.component!!.className)
        assertEquals(561L, order.getLongExtra("liveId", 0))
    }

    @Test
    fun boxFromTheStreetIsBookedAndThenAsksToPay() {
        Screens.signIn("book-token-0561")
        val shop = openStreet()
        Screens.waitUntil("the boxes") { shop.datasShop.isNotEmpty() }
        // Clicks the first box of street 56, which the detail screen loads as house 561.
        Screens.row(shop.findViewById(R.id.recycler_mobox_shop)!!, 0).findViewById<View>(R.id.ll_shop_detail)!!.performClick()
        val box = Screens.follow() as MoboxHouseDetailActivity
        Screens.waitUntil("the box") { box.houseId == 561 }
        assertEquals("摩宝空间560001", text(box, R.id.tv_nav_title))
        assertEquals(2, box.findViewById<RecyclerView>(R.id.recycler_welfare)!!.adapter!!.itemCount)
        box.findViewById<View>(R.id.tv_booking)!!.performClick()
        Screens.waitUntil("the booking") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.booking_success) }
        assertEquals(1, server { houses.first { it.id == 561 }.status })
        // single fails unless exactly one open stay of user 561 exists, so the booking must not
        // create duplicates.
        val stay = server { stays.single { it.userId == 561 && it.status == 0 }.id }
        // A second click on the same button, now with a stay booked, leads to OrderActivity for
        // that stay instead of booking again.
        box.findViewById<View>(R.id.tv_booking)!!.performClick()
        val next = Screens.nextScreen()
        assertEquals(OrderActivity::class.java.name, next.component!!.className)
        assertEquals(stay, next.getLongExtra("liveId", 0))
    }

    @Test
    fun bookingRefusalsLowBalanceOpensRechargeBoxInUseShowsTheMessage() {
        Screens.signIn("poor-token-0564")
        val box = Screens.start(HouseDetailActivity::class.java, Intent(app, HouseDetailActivity::class.java).putExtra("hardwareNum", "560002"))
        Screens.waitUntil("the box") { box.houseId == 562 }
        assertEquals(1, box.findViewById<RecyclerView>(R.id.recycler_welfare)!!.adapter!!.itemCount)
        // No waitUntil is used here, so the low-balance refusal and the recharge screen have to be
        // in place as soon as performClick returns.
        box.findViewById<View>(R.id.tv_booking)!!.performClick()
        assertEquals(RechargeActivity::class.java.name, Screens.nextScreen().component!!.className)
        assertEquals(app.getString(R.string.booking_alert), ShadowToast.getTextOfLatestToast())
        val inUse = Screens.start(HouseDetailActivity::class.java, Intent(app, HouseDetailActivity::class.java).putExtra("hardwareNum", "560003"))
        Screens.waitUntil("the box in use") { inUse.houseId == 563 }
        inUse.findViewById<View>(R.id.tv_booking)!!.performClick()
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该空间暂不可预约" }
        // Neither refusal may leave a stay for user 564 or change house 562's status from 0.
        assertTrue(server { stays.none { it.userId == 564 } && houses.first { it.id == 562 }.status == 0 })
    }

    @Test
    fun bookingWithAnExpiredTokenDropsIt() {
        Screens.signIn("gone-token-0560")
        val box = Screens.start(MoboxHouseDetailActivity::class.java, Intent(app, MoboxHouseDetailActivity::class.java).putExtra("hardwareNum", "560002"))
        Screens.waitUntil("the box") { box.houseId == 562 }
        box.findViewById<View>(R.id.tv_booking)!!.performClick()
        // Waits for CommonUtil.isUserTokenE to report true, then requires that no screen was
        // started.
        Screens.waitUntil("the token dropped") { CommonUtil.isUserTokenE(app) }
        assertEquals(null, Screens.nextStarted())
    }

    @Test
    fun carCampListOpensACampAndBooksItsCarBox() {
        Screens.signIn("car-token-0563")
        val camps = Screens.fromMain(R.id.btn_main_car) as MoBoFristActivity
        // The first tab's fragment builds its view asynchronously, so its list is read only after
        // that view exists.
        val first = camps.fragments[0] as CarMoboFragment
        Screens.waitUntil("the camps") { first.view != null }
        val list = first.xrv_car_mpbo
        assertEquals(6, list.adapter!!.itemCount)
        Screens.row(list, 0).findViewById<View>(R.id.ll_car_detail)!!.performClick()
        val camp = Screens.follow() as MoboCarShopDetailActivity
        val cars = camp.findViewById<RecyclerView>(R.id.recycler_mobox_car_shop)!!
        assertEquals("豪华两车一院花园房车", Screens.row(cars, 0).findViewById<TextView>(R.id.tv_car_shop_name)!!.text.toString())
        Screens.row(cars, 0).findViewById<View>(R.id.ll_car_shop_detail)!!.performClick()
        val car = Screens.follow() as MoboCarHouseDetailActivity
        Screens.waitUntil("the car box") { car.houseId == 6 }
        car.findViewById<View>(R.id.tv_booking)!!.performClick()
        Screens.waitUntil("the booking") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.booking_success) }
        // Booking the car box must leave an open stay (status 0) for user 563 on house 6.
        assertTrue(server { stays.any { it.userId == 563 && it.houseId == 6 && it.status == 0 } })
    }

    /**
     * Starts the street screen directly for street 56, with coordinates passed as string extras,
     * without going through the map.
     */
    private fun openStreet() = Screens.start(MoboxShopDetailActivity::class.java, Intent(app, MoboxShopDetailActivity::class.java)
            .putExtra("streetId", 56).putExtra("lat", "18.287").putExtra("lon", "109.472"))

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Null when no alert dialog has been shown or it has no message, so the comparison in
     * waitUntil is false rather than throwing.
     */
    private fun dialogText() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Runs the read inside synchronized on the State object, so it sees no partial update from
     * code that writes under the same lock.
     */
    private fun <T> server(read: State.() -> T): T = StubServer.state().let { synchronized(it) { it.read() } }
}
