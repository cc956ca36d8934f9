/*
 * Robolectric tests of the wallet screens against the stub server: the wallet home, recharge
 * through the Alipay and WeChat payment stubs, red packet withdrawal, the three income detail
 * pages, store income and withdrawals, and profit withdrawal. Each test signs in with a seeded
 * token, opens screens through Screens and polls with waitUntil for asynchronous loads. It then
 * checks both the shown text and the server's State, read under its lock. The payment stubs hold
 * static answers, so tests that change them rely on tearDown to restore cancellation for the next
 * test.
 */
package com.velmevan.mobox

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.utils.CommonUtil
import com.velmevan.mobox.view.activity.*
import com.velmevan.mobox.view.fragment.DespoitDetailFragment
import com.velmevan.mobox.view.fragment.RechargeDetailFragment
import com.velmevan.mobox.view.order.ConsumeDetailFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 8: the wallet, recharge, red packet, income details and withdrawals (seed users 81-85 are only used here). */
@RunWith(RobolectricTestRunner::class)
class WalletJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() {
        // PayTask's answer and WeChat's error code are static, so a success or failure set by one
        // test would leak into later ones; both go back to cancellation (6001, -2) here.
        PayTask.setTestResultStatus("6001")
        WXAPIFactory.setTestErrCode(-2)
    }

    private fun <T> server(read: State.() -> T) = StubServer.state().let { synchronized(it) { it.read() } }
    /**
     * first throws when no seeded user has the id; orderOf gives the user's last order or null,
     * which the waits below treat as not yet placed.
     */
    private fun user(id: Int) = server { users.first { it.id == id } }
    private fun orderOf(id: Int) = server { orders.lastOrNull { it.userId == id } }
    /**
     * The withdrawal records (tixians) of one user, in the server's list order.
     */
    private fun logsOf(id: Int) = server { tixians.filter { it.userId == id } }
    /**
     * Both extensions throw through !! when the screen has no view with that id.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id)!!.performClick()
    /**
     * Lays the screen out first so the page's rows exist, then gathers their texts; a fragment
     * with no view yet gives an empty list, so a waitUntil on it keeps polling.
     */
    private fun page(details: InComeDetailsActivity, index: Int): List<String> {
        Screens.layout(details)
        return details.fragments[index].view?.let { Screens.texts(it) } ?: emptyList()
    }

    private fun openDetails(): InComeDetailsActivity {
        return fromWallet(R.id.tv_wallet_detail) as InComeDetailsActivity
    }

    /**
     * Opens the main screen's wallet tab, taps one of its rows and returns the activity that the
     * tap started.
     */
    private fun fromWallet(row: Int): Activity {
        Screens.fromMain(R.id.btn_main_wallet).tap(row)
        return Screens.follow()
    }

    @Test
    fun walletShowsTheAccountAndOpensTheWalletScreens() {
        Screens.signIn("wallet-token-0081")
        val wallet = Screens.fromMain(R.id.btn_main_wallet)
        // The account arrives from an asynchronous request, so the balance is polled before the
        // deposit line is read.
        Screens.waitUntil("the account") { wallet.text(R.id.tv_wallet_balance) == "66.50" }
        assertEquals("押金 ¥99.00", wallet.text(R.id.tv_wallet_deposit_money))
        Screens.waitUntil("the user") { wallet.text(R.id.tv_wallet_user) == "钱包用户" }
        // Each row's tap must start its own screen; after each tap the class of the next started
        // intent is checked.
        val rows = listOf(R.id.tv_wallet_recharge to RechargeActivity::class.java, R.id.tv_wallet_packet to PacketActivity::class.java,
                R.id.tv_wallet_detail to InComeDetailsActivity::class.java, R.id.tv_wallet_deposit to CashDepositActivity::class.java,
                R.id.tv_wallet_coupon to CouponActivity::class.java, R.id.tv_wallet_card to BuyCardOpenActivity::class.java)
        for ((id, screen) in rows) {
            wallet.tap(id)
            assertEquals(screen.name, Screens.nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun aPaidRechargeRaisesTheBalanceAndShowsInTheRechargeDetails() {
        Screens.signIn("recharge-token-0082")
        val recharge = fromWallet(R.id.tv_wallet_recharge) as RechargeActivity
        Screens.waitUntil("the amounts") { recharge.moneys.size == 3 }
        // The second of the three amounts is picked and Alipay chosen; the stub then answers 9000,
        // a paid result, so the order must reach state 1.
        Screens.row(recharge.findViewById(R.id.rv_recharge)!!, 1).performClick()
        recharge.tap(R.id.rb_ali_pay)
        PayTask.setTestResultStatus("9000")
        recharge.tap(R.id.tv_recharge_pay)
        Screens.waitUntil("the paid recharge") { orderOf(82)?.state == 1 }
        // After payment the balance must be 110 and lockMoney 15; the recharge page later lists
        // this as + 100.00 with + 15.00 given.
        assertEquals(110.0, user(82).balance, 0.001)
        assertEquals(15.0, user(82).lockMoney, 0.001)
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast())
        val details = openDetails()
        Screens.waitUntil("the account") { details.text(R.id.dtv_rechangebalance) == "110.00" }
        assertEquals("15.00", details.text(R.id.dtv_givebalance))
        // arl_right selects the third page, the recharge records, read as page index 2.
        details.tap(R.id.arl_right)
        Screens.waitUntil("the recharge record") { page(details, 2).contains("+ 100.00") }
        assertTrue(page(details, 2).containsAll(listOf("余额充值", "+ 15.00", "支付宝支付")))
    }

    @Test
    fun aCancelledOrFailedPaymentLeavesTheBalanceAndMarksTheOrder() {
        Screens.signIn("recharge-token-0082")
        val recharge = Screens.start(RechargeActivity::class.java)
        Screens.waitUntil("the amounts") { recharge.moneys.size == 3 }
        val before = user(82).balance
        // No method is tapped, so payment takes the default WeChat path; the stub's cancel code
        // (-2) must mark the order state 2.
        recharge.tap(R.id.tv_recharge_pay)
        Screens.waitUntil("the cancelled WeChat payment") { orderOf(82)?.state == 2 }
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        recharge.tap(R.id.rb_ali_pay)
        // Alipay's 4000 is a failure, not a cancel: the order gets state 3 and the toast shows the
        // code.
        PayTask.setTestResultStatus("4000")
        recharge.tap(R.id.tv_recharge_pay)
        Screens.waitUntil("the failed Alipay payment") { orderOf(82)?.state == 3 }
        assertEquals("支付失败(4000)", ShadowToast.getTextOfLatestToast())
        // A zero delta demands the exact balance: neither attempt may credit anything.
        assertEquals(before, user(82).balance, 0.0)
    }

    @Test
    fun redPacketWithdrawsTheWholeBalanceToAlipay() {
        Screens.signIn("packet-token-0083")
        val packet = fromWallet(R.id.tv_wallet_packet) as PacketActivity
        // Balance and records load separately, so both are awaited together.
        Screens.waitUntil("the account and the records") { packet.text(R.id.tv_money_num) == "12.50" && packet.datasTixian.size == 1 }
        assertEquals("总计：¥6.6，1笔", packet.text(R.id.tv_money_total))
        // With 12.50 on hand the not-enough notice stays hidden.
        assertEquals(View.GONE, packet.findViewById<View>(R.id.rl_no_enough_one)!!.visibility)
        packet.tap(R.id.ll_apply_tixian)
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("请输入支付宝账号", sheet.findViewById<EditText>(R.id.et_input_weiixn).hint.toString())
        sheet.findViewById<EditText>(R.id.et_input_weiixn).setText("hb2@example.com")
        sheet.findViewById<EditText>(R.id.et_input_name).setText("红包用户")
        // The sheet asks for an Alipay account; both account and real name are filled before pay
        // is tapped.
        sheet.findViewById<View>(R.id.ll_pay).performClick()
        Screens.waitUntil("the success sheet") { ShadowDialog.getLatestDialog() != sheet }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_know))
        assertEquals(0.0, user(83).balance, 0.0)
        // The new record takes the whole 12.50 after the earlier 6.6, leaving 0 and disabling the
        // apply button.
        assertEquals(listOf(6.6, 12.5), logsOf(83).map { it.money })
        assertEquals("hb2@example.com", logsOf(83).last().account)
        assertEquals("0.00", packet.text(R.id.tv_money_num))
        assertFalse(packet.findViewById<View>(R.id.ll_apply_tixian)!!.isEnabled)
    }

    @Test
    fun aRaisedBalanceReopensWithdrawalAndAPendingRecordIsNotShownPaid() {
        Screens.signIn("packet-token-0087")
        // buildActivity keeps the controller, so the test can drive pause and resume itself later.
        val screen = Robolectric.buildActivity(PacketActivity::class.java).setup()
        val packet = screen.get()
        val list = packet.findViewById<RecyclerView>(R.id.tixian_recycler)!!
        Screens.waitUntil("the account and the record") { packet.text(R.id.tv_money_num) == "0.80" && packet.datasTixian.size == 1 }
        assertEquals("提现成功", Screens.row(list, 0).findViewById<TextView>(R.id.tv_tixian_state).text.toString())
        assertFalse(packet.findViewById<View>(R.id.ll_apply_tixian)!!.isEnabled)
        // Inside the lock the server gets a higher balance and a new record with auditStatus 1.
        server {
            users.first { it.id == 87 }.balance = 5.0
            tixians.add(State.Tixian().apply { id = 872; userId = 87; kind = 3; auditStatus = 1; money = 2.0; createTime = System.currentTimeMillis() })
        }
        // Pausing and resuming must reload both account and records, as the wait on 5.00 and two
        // records shows.
        screen.pause().resume()
        Screens.waitUntil("the new balance and records") { packet.text(R.id.tv_money_num) == "5.00" && packet.datasTixian.size == 2 }
        assertTrue(packet.findViewById<View>(R.id.ll_apply_tixian)!!.isEnabled)
        // Row 0 is rebound to the new record, so its state text must be cleared, not left over
        // from the earlier binding.
        assertEquals("the pending record in the row that showed a paid one", "",
                Screens.row(list, 0).findViewById<TextView>(R.id.tv_tixian_state).text.toString())
    }

    @Test
    fun redPacketRefusesALowBalanceAndMissingFields() {
        // User 84's 0.80 is too low: the notice shows and the apply button is disabled.
        Screens.signIn("store-token-0084")
        val low = Screens.start(PacketActivity::class.java)
        Screens.waitUntil("the account") { low.text(R.id.tv_money_num) == "0.80" }
        assertEquals(View.VISIBLE, low.findViewById<View>(R.id.rl_no_enough_one)!!.visibility)
        assertFalse(low.findViewById<View>(R.id.ll_apply_tixian)!!.isEnabled)
        Screens.signIn("wallet-token-0081")
        val packet = Screens.start(PacketActivity::class.java)
        Screens.waitUntil("the account") { packet.text(R.id.tv_money_num) == "66.50" }
        // With 66.50 the sheet opens; an empty account, then an empty name, are each refused by a
        // toast.
        packet.tap(R.id.ll_apply_tixian)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.ll_pay).performClick()
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<EditText>(R.id.et_input_weiixn).setText("qb@example.com")
        sheet.findViewById<View>(R.id.ll_pay).performClick()
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast())
        // 200 ms pass so that any request that was sent would have landed before the balance is
        // checked unchanged.
        Screens.later(200)
        assertEquals(66.5, user(81).balance, 0.0)
    }

    @Test
    fun anInvalidTokenClosesTheWalletScreens() {
        Screens.signIn("expired-token")
        for (screen in listOf(MyWalletActivity::class.java, PacketActivity::class.java, InComeDetailsActivity::class.java)) {
            // Toasts are reset per screen, so showedToast only sees the ones this screen raised.
            ShadowToast.reset()
            val opened = Screens.start(screen)
            Screens.waitUntil("${screen.simpleName} to close") { opened.isFinishing }
            assertTrue(ShadowToast.showedToast("请重新登陆"))
        }
    }

    @Test
    fun incomeDetailsShowTheBalancesAndEachKindOfRecord() {
        Screens.signIn("wallet-token-0081")
        val details = openDetails()
        Screens.waitUntil("the account") { details.text(R.id.dtv_rechangebalance) == "66.50" }
        assertEquals("3.50", details.text(R.id.dtv_givebalance))
        assertEquals("12.00", details.text(R.id.dtv_businessbalance))
        // Page 0 holds consume records, shown as debits such as - 12.00 with store, box number and
        // payment way.
        Screens.waitUntil("the consume records") { page(details, 0).contains("- 12.00") }
        assertTrue(page(details, 0).containsAll(listOf("摩宝空间·望京店 400001", "余额支付")))
        // arl_middle and arl_right switch the title to the deposit and recharge pages, indexes 1
        // and 2.
        details.tap(R.id.arl_middle)
        assertEquals("押金明细", details.text(R.id.tv_middle))
        Screens.waitUntil("the deposit records") { page(details, 1).containsAll(listOf("+ 99.00", "- 99.00")) }
        assertTrue(page(details, 1).containsAll(listOf("缴纳押金", "押金退款", "微信支付")))
        details.tap(R.id.arl_right)
        assertEquals("充值明细", details.text(R.id.tv_right))
        Screens.waitUntil("the recharge records") { page(details, 2).containsAll(listOf("+ 50.00", "+ 5.00", "支付宝支付")) }
    }

    @Test
    fun incomeDetailsOfAUserWithoutRecordsShowNoData() {
        Screens.signIn("coupon-token-0086")
        val details = openDetails()
        details.tap(R.id.arl_right)
        // Each of the three pages must show the no-data text for a user without records.
        for (index in 0..2) Screens.waitUntil("page $index empty") { page(details, index).contains("暂无数据") }
    }

    @Test
    fun failedLoadsCloseTheirProgressAndAFailedPageIsAskedForAgain() {
        Screens.signIn("wallet-token-0081")
        val details = openDetails()
        details.tap(R.id.arl_right)
        Screens.waitUntil("each page's records") { (0..2).all { page(details, it).isNotEmpty() } }
        // After each page has loaded once, the two paths fail; a load-more on each page must leave
        // every pageNum at 0, so the failed page is asked for again next time.
        Screens.down("/listDetailLogs", "/getAllMoney")
        val consume = details.fragments[0] as ConsumeDetailFragment
        val deposit = details.fragments[1] as DespoitDetailFragment
        val recharge = details.fragments[2] as RechargeDetailFragment
        listOf(consume, deposit, recharge).forEach { it.onLoadMore() }
        Screens.waitUntil("each page number back on the failed page") { listOf(consume.pageNum, deposit.pageNum, recharge.pageNum) == listOf(0, 0, 0) }
        // The shop user's total income meets the same failure: the server error toast shows and
        // the progress dialog is dismissed.
        Screens.signIn("shop-token-0002")
        Screens.start(TotalIncomeActivity::class.java, Intent(app, TotalIncomeActivity::class.java).putExtra("total", "35.00"))
        Screens.waitUntil("the income's failure") { ShadowToast.getTextOfLatestToast() == "服务器异常" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aWholeAmountIsShownWholeInLargeDigits() {
        // For the whole number 12 the text stays 12 and the one non-empty AbsoluteSizeSpan covers
        // characters 0 to 2, so no digit is drawn small; zero-length spans are ignored.
        val text = CommonUtil.decimal2SmallSize(app, "12")!!
        assertEquals("12", text.toString())
        assertEquals(listOf(0 to 2), text.getSpans(0, 2, AbsoluteSizeSpan::class.java).filter { text.getSpanEnd(it) > text.getSpanStart(it) }
                .map { text.getSpanStart(it) to text.getSpanEnd(it) })
    }

    @Test
    fun totalIncomeListsTheStoresPaidStays() {
        Screens.signIn("shop-token-0002")
        Screens.fromMain(R.id.btn_main_join)
        val store = Screens.follow() as PersonalStoresActivity
        store.tap(R.id.ll_total_income)
        val income = Screens.follow() as TotalIncomeActivity
        val list = income.findViewById<RecyclerView>(R.id.recyclerview_totalrecord)!!
        Screens.waitUntil("the income records") { list.adapter != null }
        // At least two rows are needed because two specific paid stays are looked for among all
        // rows' texts.
        val count = list.adapter!!.itemCount
        assertTrue(count >= 2)
        assertEquals(store.data!!.aMoney, income.text(R.id.tv_total))
        assertEquals("总计：¥ ${store.data!!.aMoney}, $count 笔", income.text(R.id.tv_totalprice))
        val rows = (0 until count).flatMap { Screens.texts(Screens.row(list, it)) }
        assertTrue(rows.containsAll(listOf("摩宝空间·国贸店 100002", "+ ¥ 15.00", "摩宝空间·中关村店 200001", "+ ¥ 20.00")))
    }

    @Test
    fun theStoreWithdrawsItsBusinessMoneyToAChosenCard() {
        Screens.signIn("store-token-0084")
        Screens.fromMain(R.id.btn_main_join)
        // The main screen's user data must be loaded, shown by the nickname, before the store
        // screen is followed.
        Screens.waitUntil("the home's user data") { UserController.getInstance().currentUser?.nickName == "提现店主" }
        (Screens.follow() as PersonalStoresActivity).tap(R.id.rl_tobe_withdrawn)
        val withdrawn = Screens.follow() as ToBeWithdrawnActivity
        Screens.waitUntil("the withdrawals") { withdrawn.text(R.id.tv_total) == "30.0" }
        assertEquals("总计：¥ 30.0，1 笔", withdrawn.text(R.id.tv_info))
        assertTrue(Screens.texts(Screens.row(withdrawn.findViewById(R.id.recyclerview_banklist)!!, 0))
                .containsAll(listOf("提现店主", "建设银行 6217********0084", "- ¥ 10.00")))
        withdrawn.tap(R.id.tv_dowithdrawn)
        Screens.waitUntil("the cards") { withdrawn.datas.size == 1 }
        // Confirming before any card is ticked is refused by a toast, and the business money stays
        // 30.
        withdrawn.dialogView.findViewById<View>(R.id.tv_sure).performClick()
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请选择银行卡" }
        assertEquals(30.0, user(84).businessMoney, 0.0)
        // Ticking the first card and confirming moves all 30 into one record with that card's bank
        // name, leaving 0.
        Screens.row(withdrawn.dialogView.findViewById(R.id.recycler_select_banklist), 0).findViewById<View>(R.id.cb_selectbank).performClick()
        withdrawn.dialogView.findViewById<View>(R.id.tv_sure).performClick()
        Screens.waitUntil("the success panel") { withdrawn.dialogView.findViewById<View>(R.id.rl_apply_success).visibility == View.VISIBLE }
        assertTrue(withdrawn.dialogView.findViewById<TextView>(R.id.tv_username).text.startsWith("申请人：提现店主 "))
        assertEquals(0.0, user(84).businessMoney, 0.0)
        assertEquals("建设银行" to 30.0, logsOf(84).last().let { it.cardName to it.money })
        val applied = logsOf(84).size
        // With the success panel showing, the same sure button must only close the dialog; after
        // 300 ms the record count shows no second application.
        withdrawn.dialogView.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse("confirming the success panel closes it", withdrawn.mDialog.dialog?.isShowing == true)
        Thread.sleep(300)
        assertEquals("and applies no second time", applied, logsOf(84).size)
    }

    /**
     * Starts the profit screen directly with money and todayMoney extras, so the withdrawal limit
     * comes from the money extra.
     */
    private fun profit(money: Double) = Screens.start(ProfitActivity::class.java,
            Intent(app, ProfitActivity::class.java).putExtra("money", money).putExtra("todayMoney", 5.0))

    @Test
    fun profitIsWithdrawnToAlipayAndTheResultShown() {
        Screens.signIn("profit-token-0085")
        val profit = Screens.fromMain(R.id.btn_main_profit)
        assertEquals("40.00", profit.text(R.id.tv_total_profit))
        profit.tap(R.id.tv_withdrawal)
        val withdrawal = Screens.follow()
        assertEquals("可提现金额  40.00", withdrawal.text(R.id.tv_can_withdrawal).trim())
        val before = user(85).businessMoney
        withdrawal.findViewById<EditText>(R.id.et_money)!!.setText("15")
        withdrawal.findViewById<EditText>(R.id.et_ali_account)!!.setText("sy@example.com")
        withdrawal.tap(R.id.tv_sure_withdrawal)
        val result = Screens.follow() as WithDrawalResultActivity
        // A withdrawal that goes through closes the form and opens the result screen; the server
        // takes 15 off businessMoney.
        assertTrue(withdrawal.isFinishing)
        assertEquals("15.0元", result.text(R.id.tv_money))
        assertEquals("支付宝账号 (sy@example.com)", result.text(R.id.tv_aliaccount))
        assertEquals(before - 15.0, user(85).businessMoney, 0.001)
        assertEquals("sy@example.com" to 15.0, logsOf(85).last().let { it.account to it.money })
    }

    @Test
    fun withdrawalRefusesBadAmountsAndWhatTheServerCannotPay() {
        Screens.signIn("profit-token-0085")
        profit(100.0).tap(R.id.tv_withdrawal)
        val withdrawal = Screens.follow()
        // Characters are appended one by one, as typing would, so the field's input rule drops the
        // third decimal and keeps 12.34.
        val amount = withdrawal.findViewById<EditText>(R.id.et_money)!!
        "12.345".forEach { amount.text.append(it) }
        assertEquals("12.34", amount.text.toString())
        amount.setText("")
        withdrawal.tap(R.id.tv_sure_withdrawal)
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        // The local checks run in order: empty amount, an amount over the 100.0 passed as money,
        // then a missing account.
        amount.setText("100.01")
        withdrawal.tap(R.id.tv_sure_withdrawal)
        assertEquals("不能超过当前收益额度", ShadowToast.getTextOfLatestToast())
        amount.setText("90")
        withdrawal.tap(R.id.tv_sure_withdrawal)
        assertEquals("请您输入支付宝账号", ShadowToast.getTextOfLatestToast())
        val before = user(85).businessMoney
        withdrawal.findViewById<EditText>(R.id.et_ali_account)!!.setText("sy@example.com")
        withdrawal.tap(R.id.tv_sure_withdrawal)
        // 90 passes the local limit from the extra, but the server refuses it; the form stays open
        // and businessMoney is unchanged.
        Screens.waitUntil("the server's refusal") { ShadowToast.getTextOfLatestToast() == "提现金额超出可提现额度" }
        assertFalse(withdrawal.isFinishing)
        assertEquals(before, user(85).businessMoney, 0.0)
    }
}
