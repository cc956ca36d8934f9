/*
 * Robolectric tests for paying and refunding the deposit and buying a stay card, using the Alipay
 * PayTask and WeChat WXAPIFactory with results set per test. Each test signs in as a seeded user
 * and drives the screens by clicks. It then checks server state through the server, user and
 * lastOrder helpers, which read StubServer's State under its lock.
 */
package com.velmevan.mobox

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velmevan.mobox.view.activity.BuyCardActivity
import com.velmevan.mobox.view.activity.BuyCardOpenActivity
import com.velmevan.mobox.view.activity.CashDepositActivity
import com.velmevan.mobox.view.activity.CashDepositSuccessActivity
import com.velmevan.mobox.view.activity.DepositActivity
import com.velmevan.mobox.view.activity.MyWalletActivity
import com.velmevan.mobox.view.activity.OrderActivity
import com.velmevan.mobox.view.activity.PayCardActivity
import com.velmevan.mobox.view.activity.PayDepositActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 9: paying and refunding the deposit, choosing and paying for a stay card. */
@RunWith(RobolectricTestRunner::class)
class DepositCardsJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() {
        // Restoring both results keeps a value set by one test, such as 9000 or WeChat code 0,
        // from reaching the next.
        PayTask.setTestResultStatus("6001")
        WXAPIFactory.setTestErrCode(-2)
    }

    @Test
    fun theDepositIsPaidFromTheWalletAndRefunded() {
        Screens.signIn("deposit-token-0073")
        PayTask.setTestResultStatus("9000")
        Screens.fromMain(R.id.btn_main_wallet).findViewById<View>(R.id.tv_wallet_deposit)!!.performClick()
        val pay = Screens.follow() as DepositActivity
        pay.findViewById<View>(R.id.rb_ali_pay)!!.performClick()
        pay.findViewById<View>(R.id.tv_deposit_pay)!!.performClick()
        // The screen finishing is the sign of success; the server must then hold a deposit of 99.0
        // for user 73.
        Screens.waitUntil("the paid deposit") { pay.isFinishing }
        assertEquals("押金交纳成功", ShadowToast.getTextOfLatestToast())
        assertEquals(99.0, user(73).deposit, 0.0)

        val wallet = Screens.fromMain(R.id.btn_main_wallet) as MyWalletActivity
        Screens.waitUntil("the account") { wallet.deposit == 99.0 }
        wallet.findViewById<View>(R.id.tv_wallet_deposit)!!.performClick()
        val cash = Screens.follow() as CashDepositActivity
        Screens.waitUntil("the deposit") { cash.text(R.id.dtv_deposit) == "99.00" }
        cash.findViewById<View>(R.id.tv_cash_deposit)!!.performClick()
        Screens.waitUntil("the refund question") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Here the negative button is the one that confirms the refund and opens the success
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val done = Screens.follow() as CashDepositSuccessActivity
        assertEquals("99.00", done.text(R.id.dtv_money))
        assertEquals(0, user(73).isYajin)
        // The newest detail row of kind 3 for user 73 must record zhifuType 1.
        assertEquals("refunded by Alipay, as paid", 1, server { details.last { it.userId == 73 && it.kind == 3 } }.zhifuType)
    }

    @Test
    fun aPaymentWhoseReportFailsSaysSoAndLeavesTheScreenOpen() {
        Screens.signIn("coupon-token-0086")
        PayTask.setTestResultStatus("9000")
        // Only the success report endpoint fails. The payment itself answers 9000, yet the deposit
        // must not be recorded and the screen must stay open.
        Screens.down("/zhifuSuccessBack")
        val pay = Screens.start(DepositActivity::class.java)
        pay.findViewById<View>(R.id.rb_ali_pay)!!.performClick()
        pay.findViewById<View>(R.id.tv_deposit_pay)!!.performClick()
        Screens.waitUntil("the failed report") { ShadowToast.getTextOfLatestToast() == "服务器异常" }
        assertFalse(pay.isFinishing)
        assertEquals(0, user(86).isYajin)
    }

    @Test
    fun theBookingDepositScreenReportsCancelAndFailureThenPays() {
        Screens.signIn("deposit-token-0074")
        val pay = Screens.start(PayDepositActivity::class.java)
        pay.findViewById<View>(R.id.tv_deposit_pay)!!.performClick() // WeChat, whose stand-in answers cancelled
        // Each WeChat outcome is reported to the server as an order state: the default -2 gives
        // state 2, -1 gives state 3, and 0 pays the deposit and closes the screen.
        Screens.waitUntil("the cancel report") { lastOrder(74)?.state == 2 }
        WXAPIFactory.setTestErrCode(-1)
        pay.findViewById<View>(R.id.tv_deposit_pay)!!.performClick()
        Screens.waitUntil("the failure report") { lastOrder(74)?.state == 3 }
        assertEquals(0, user(74).isYajin)
        WXAPIFactory.setTestErrCode(0)
        pay.findViewById<View>(R.id.tv_deposit_pay)!!.performClick()
        Screens.waitUntil("the paid deposit") { pay.isFinishing }
        assertEquals(1, user(74).isYajin)
    }

    @Test
    fun anOpenStayOrALostSessionStopsTheRefund() {
        Screens.signIn("stay-token-0075")
        val cash = Screens.start(CashDepositActivity::class.java)
        Screens.waitUntil("the deposit") { cash.text(R.id.dtv_deposit) == "99.00" }
        cash.findViewById<View>(R.id.tv_cash_deposit)!!.performClick()
        Screens.waitUntil("the unpaid order") { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val order = Screens.follow() as OrderActivity
        // User 75 has an open stay, so the refund dialog's confirm opens that stay, 751, as an
        // order with a total above 0, and the deposit stays paid.
        Screens.waitUntil("the open stay") { order.liveId == 751L && order.total > 0 }
        assertEquals(1, user(75).isYajin)

        // A token the server does not know makes the refund screen finish itself with a
        // sign-in-again toast.
        Screens.signIn("stale-token")
        val lost = Screens.start(CashDepositActivity::class.java)
        Screens.waitUntil("the lost session") { lost.isFinishing }
        assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDayCardIsChosenAndPaidByAlipayFromTheWallet() {
        Screens.signIn("card-token-0076")
        PayTask.setTestResultStatus("9000")
        Screens.fromMain(R.id.btn_main_wallet).findViewById<View>(R.id.tv_wallet_card)!!.performClick()
        val offer = Screens.follow() as BuyCardOpenActivity
        offer.findViewById<View>(R.id.rl_continution_card)!!.performClick()
        val choose = Screens.follow() as BuyCardActivity
        // The tab titles carry the server's prices, so waiting for the fourth tab's price makes
        // sure the cards are loaded before buying from the first tab.
        Screens.waitUntil("the card prices") { choose.couponAdapter.getPageTitle(3) == "年卡(¥20000)" }
        choose.fragments[0].view!!.findViewById<View>(R.id.tv_card_buy).performClick()
        val pay = Screens.follow() as PayCardActivity
        // The first tab's card costs 98, which the pay screen shows before Alipay is chosen.
        assertEquals("98", pay.text(R.id.dtv_money))
        pay.findViewById<View>(R.id.ll_ali_pay)!!.performClick()
        pay.findViewById<View>(R.id.tv_goPay)!!.performClick()
        Screens.waitUntil("the paid card") { pay.isFinishing }
        assertEquals(1, user(76).vipCardFlag)
        val renewed = Screens.start(BuyCardOpenActivity::class.java)
        // The card offer screen, opened again, must now show the card's end date.
        Screens.waitUntil("the card's end") { renewed.text(R.id.tv_card_last_time).endsWith("到期，请及时续卡") }
    }

    @Test
    fun aCancelledCardPaymentIsReportedAndAnUnknownCardRefused() {
        Screens.signIn("card-token-0076")
        // The flag extra chooses card 5. Its cancelled WeChat payment must be reported with
        // moneyId 5 and state 2, and must not grant the card.
        val pay = Screens.start(PayCardActivity::class.java, Intent(app, PayCardActivity::class.java).putExtra("flag", 5))
        pay.findViewById<View>(R.id.tv_goPay)!!.performClick() // WeChat, whose stand-in answers cancelled
        Screens.waitUntil("the cancel report") { lastOrder(76)?.let { it.moneyId == 5L && it.state == 2 } == true }
        assertNotEquals(5, user(76).vipCardFlag)
        // Without a flag extra the card type is unknown, and the pay attempt ends with the
        // unknown-card toast.
        val unknown = Screens.start(PayCardActivity::class.java)
        unknown.findViewById<View>(R.id.tv_goPay)!!.performClick()
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "会员卡类型不存在" }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Reads StubServer's State while holding its lock, as the other test classes do.
     */
    private fun <T> server(read: State.() -> T): T = StubServer.state().let { synchronized(it) { it.read() } }

    private fun user(id: Int) = server { user(id) }

    /**
     * Null when the user has no orders, which the waitUntil conditions allow for with ?.
     */
    private fun lastOrder(userId: Int) = server { orders.lastOrNull { it.userId == userId } }
}
