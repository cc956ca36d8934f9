/*
 * Robolectric tests for a merchant's store: its summary page, editing streets and spaces, the
 * order tabs, opening a door, failing server calls, the business account form and joining as a new
 * shop. The tests sign in with a fixed token, open screens from the main page or start them with
 * an intent, act on them, and then check the stub server's state. Picture uploads are checked by
 * matching the bytes stored under each uploaded key with the picked file. Server failures are made
 * with Screens.down and undone by clearing StubServer.DOWN, so each failing step must clear it
 * before the next one runs.
 */
package com.velmevan.mobox

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.velmevan.mobox.view.activity.*
import com.velmevan.mobox.view.order.OrderCompletionFragment
import com.velmevan.mobox.view.order.OrderListFragment
import com.velmevan.mobox.view.order.OrderUnpaidFragment
import com.velmevan.mobox.view.weight.BaseLazyFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Issue 11: the merchant's store, its streets, spaces and orders, the business account and joining. */
@RunWith(RobolectricTestRunner::class)
class MerchantStoreJobTest {
    /**
     * Application context, used for granting permissions and building intents.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the current state rather than one captured when the test
     * object was built.
     */
    private val state get() = StubServer.state()

    @Before
    fun setUp() {
        Screens.server()
        // Camera and storage permissions are granted so choosing a picture never stops at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun myStoreShowsTheShopFromTheServerAndOpensItsScreens() {
        Screens.signIn(MERCHANT)
        // For a user who owns a shop, the join button leads to the store page, which is taken from
        // the started intents.
        Screens.fromMain(R.id.btn_main_join)
        val store = Screens.follow() as PersonalStoresActivity
        assertEquals("小王的摩宝小店", store.text(R.id.tv_business))
        // At least 35.0, so income added by other tests does not break the check.
        assertTrue(store.text(R.id.tv_allincome).toDouble() >= 35.0)
        assertTrue(store.text(R.id.tv_withdrawmoney).matches(Regex("当前可提现金额：[0-9.]+ 元")))
        // Each pair is a clickable part of the store page and the screen it must open.
        val opens = listOf(R.id.rl_shop_manage to ShopManageActicity::class.java, R.id.rl_order_manage to OrderManageActicity::class.java,
                R.id.rl_tobe_withdrawn to ToBeWithdrawnActivity::class.java, R.id.ll_total_income to TotalIncomeActivity::class.java)
        for ((id, screen) in opens) {
            store.findViewById<View>(id)!!.performClick()
            val next = Screens.nextStarted()!!
            assertEquals(screen.name, next.component!!.className)
            // The total income screen gets the shown total as its "total" extra.
            if (id == R.id.ll_total_income) assertEquals(store.text(R.id.tv_allincome), next.getStringExtra("total"))
        }
    }

    @Test
    fun editingAStreetUploadsTheAddedPictureAndKeepsTheOldOne() {
        Screens.signIn(MERCHANT)
        val streets = Screens.start(ShopManageActicity::class.java)
        val list = streets.findViewById<RecyclerView>(R.id.rv_shop)!!
        Screens.waitUntil("the streets") { list.adapter?.itemCount == 2 }
        // Row 1 is the street the edit works on; its name is checked first.
        val row = Screens.row(list, 1)
        assertEquals("摩宝空间·中关村店", row.findViewById<TextView>(R.id.tv_shopname).text.toString())
        row.findViewById<View>(R.id.ll_edit_shop).performClick()
        val edit = Screens.follow() as EditShopActivity
        val pics = edit.findViewById<RecyclerView>(R.id.recycler_select_pic)!!
        Screens.waitUntil("the street") { pics.adapter!!.itemCount == 2 }
        assertEquals("摩宝空间·中关村店", edit.text(R.id.tv_shopName))
        // The second picture cell opens the picture sheet, so the picked picture goes next to the
        // existing one.
        Screens.row(pics, 1).findViewById<View>(R.id.iv_report_pic).performClick()
        Screens.waitUntil("the picture sheet") { edit.fragmentManager.findFragmentByTag("BottomDialog")?.view != null }
        (edit.fragmentManager.findFragmentByTag("BottomDialog") as DialogFragment).view!!.findViewById<View>(R.id.btn_openGallery).performClick()
        val file = Screens.pickPicture(edit, "t1112_street.png")
        edit.findViewById<EditText>(R.id.et_parking)!!.setText("地下车库B2")
        edit.findViewById<View>(R.id.tv_join)!!.performClick()
        Screens.waitUntil("the saved street") { edit.isFinishing }
        assertEquals("提交成功", toast())
        val street = state.street(2)
        assertEquals("地下车库B2", street.parking)
        assertEquals(2, street.imgs.size)
        // The old picture keeps its URL unchanged and stays first.
        assertEquals("http://127.0.0.1:8084/mobox/street/2a.png", street.imgs[0])
        // The new picture is uploaded, and its storage key is the text after "/mobox/".
        assertArrayEquals(file.readBytes(), state.oss[street.imgs[1].substringAfter("/mobox/")])
    }

    @Test
    fun editingASpaceKeepsItsChoicesAndSavesTheNewTraffic() {
        Screens.signIn(MERCHANT)
        val streets = Screens.start(ShopManageActicity::class.java).findViewById<RecyclerView>(R.id.rv_shop)!!
        Screens.waitUntil("the streets") { streets.adapter?.itemCount == 2 }
        // The row's picture opens the list of spaces on that street.
        Screens.row(streets, 1).findViewById<View>(R.id.iv_news_img).performClick()
        val spaces = Screens.follow() as SpaceMangeActivity
        val rows = spaces.findViewById<RecyclerView>(R.id.rv_space)!!
        Screens.waitUntil("the spaces") { rows.adapter?.itemCount == 2 }
        val first = Screens.row(rows, 0)
        assertEquals("200001", first.findViewById<TextView>(R.id.tv_space_num).text.toString())
        assertEquals("1 张图片", first.findViewById<TextView>(R.id.tv_imgnum).text.toString())
        first.findViewById<View>(R.id.ll_edit_space).performClick()
        val edit = Screens.follow() as EditSpaceActivity
        Screens.waitUntil("the space") { edit.space != null }
        // The space's saved choices show as selected: welfares 1, 2 and 3 and facilities 1 and 3.
        assertEquals(listOf(1, 2, 3), edit.welfares.filter { it.isSelect }.map { it.id })
        assertEquals(listOf(1, 3), edit.facilities.filter { it.isSelect }.map { it.id })
        // A checked status box is saved as status 0 below.
        assertTrue(edit.findViewById<CheckBox>(R.id.cb_space_status)!!.isChecked)
        edit.findViewById<EditText>(R.id.et_traffic)!!.setText("B座1层")
        edit.findViewById<View>(R.id.tv_space_save)!!.performClick()
        Screens.waitUntil("the saved space") { edit.isFinishing }
        val house = state.house(4)
        assertEquals("B座1层", house.trafficAndNavigation)
        assertEquals(listOf(1, 2, 3), house.welfares)
        // The selected facilities are saved by name, joined with commas.
        assertEquals("空调,沙发", house.facilitiesValue)
        assertEquals(0, house.status)
    }

    @Test
    fun aRestingSpaceStaysRestingAndASpaceInUseIsNotEdited() {
        Screens.signIn(MERCHANT)
        // House 5 is resting: its box is unchecked and saving keeps status 2.
        val resting = editSpace(5)
        assertFalse(resting.findViewById<CheckBox>(R.id.cb_space_status)!!.isChecked)
        resting.findViewById<View>(R.id.tv_space_save)!!.performClick()
        Screens.waitUntil("the saved space") { resting.isFinishing }
        assertEquals(2, state.house(5).status)
        // House 3 is in use, so saving is refused and the screen stays open.
        val inUse = editSpace(3)
        inUse.findViewById<View>(R.id.tv_space_save)!!.performClick()
        Screens.waitUntil("the refusal") { toast() == "空间使用中，暂不能编辑" }
        assertFalse(inUse.isFinishing)
    }

    /**
     * Starts the space editor for one house and waits until its space has loaded.
     */
    private fun editSpace(houseId: Int): EditSpaceActivity {
        val edit = Screens.start(EditSpaceActivity::class.java, Intent(app, EditSpaceActivity::class.java).putExtra("houseId", houseId))
        Screens.waitUntil("the space") { edit.space != null }
        return edit
    }

    @Test
    fun ordersListEachKindAndOpeningTheDoorMarksTheOrderOpened() {
        Screens.signIn(MERCHANT)
        val orders = Screens.start(OrderManageActicity::class.java)
        // A pause before reading the pager's fragments, so the first tab's fragment can be found.
        Screens.later(100)
        val done = orders.supportFragmentManager.fragments.filterIsInstance<OrderCompletionFragment>().single()
        Screens.waitUntil("the paid orders") { done.datas.size >= 2 }
        // The completed tab must include the orders numbered 100002 and 200001.
        assertTrue(done.datas.map { it.num }.containsAll(listOf("100002", "200001")))
        orders.findViewById<TabLayout>(R.id.tab_viewpager)!!.getTabAt(1)!!.select()
        Screens.later(100)
        val living = orders.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>().single()
        Screens.waitUntil("the orders in progress") { living.datas.any { it.houseLogId == 102 } }
        val list = living.mRootView!!.findViewById<RecyclerView>(R.id.rv_order_ing)
        // The row is found by its position in the fragment's data, not assumed to be first.
        val row = Screens.row(list, living.datas.indexOfFirst { it.houseLogId == 102 })
        assertEquals("100003", row.findViewById<TextView>(R.id.dtv_num).text.toString())
        assertEquals("好友小李", row.findViewById<TextView>(R.id.tv_nikename).text.toString())
        // Opening the door marks the order opened, sets the stay's opened flag to 1 and unlocks
        // house 3.
        row.findViewById<View>(R.id.tv_release).performClick()
        Screens.waitUntil("the door opened") { living.datas.first { it.houseLogId == 102 }.status == 1 }
        assertEquals(1, state.stay(102).opened)
        assertFalse(state.house(3).locked)
    }

    @Test
    fun aShopWithoutOrdersShowsNoDataOnEveryTab() {
        // A shop with no orders, so each of the three tabs shows its empty view.
        Screens.signIn("shop-token-0013")
        val orders = Screens.start(OrderManageActicity::class.java)
        val tabs = orders.findViewById<TabLayout>(R.id.tab_viewpager)!!
        // The fragment classes in tab order, so each tab's index matches the page it shows.
        val pages = listOf(OrderCompletionFragment::class.java, OrderListFragment::class.java, OrderUnpaidFragment::class.java)
        for ((tab, page) in pages.withIndex()) {
            tabs.getTabAt(tab)!!.select()
            Screens.later(100)
            val root = (orders.supportFragmentManager.fragments.first { page.isInstance(it) } as BaseLazyFragment).mRootView!!
            Screens.waitUntil("no data on tab $tab") { root.findViewById<View>(R.id.ll_not_data).visibility == View.VISIBLE }
        }
    }

    @Test
    fun aFailingServerEndsEachLoadingAndSaysSo() {
        Screens.signIn(MERCHANT)
        // Marks one path as failing, clears old toasts, runs the step, then checks that an error
        // toast appeared and no progress dialog is still showing. Clearing DOWN afterwards lets
        // the next step reach the server.
        fun failing(path: String, open: () -> Unit) {
            Screens.down(path)
            ShadowToast.reset()
            open()
            Screens.waitUntil("the failure of $path") { toast() == "服务器异常" }
            assertTrue("$path leaves no progress shown", ShadowDialog.getShownDialogs().none { it.isShowing })
            StubServer.DOWN.clear()
        }
        failing("/listShopStreet") { Screens.start(ShopManageActicity::class.java) }
        // With the failure cleared, the street list loads again and the next steps start from it.
        val streets = Screens.start(ShopManageActicity::class.java)
        Screens.waitUntil("the streets") { streets.findViewById<RecyclerView>(R.id.rv_shop)!!.adapter?.itemCount == 2 }
        failing("/joinShop") { streets.findViewById<View>(R.id.tv_join_shop)!!.performClick() }
        failing("/listShopHouse") { Screens.start(SpaceMangeActivity::class.java, Intent(app, SpaceMangeActivity::class.java).putExtra("streetId", 2)) }
        failing("/getLockAndOther") { Screens.start(EditSpaceActivity::class.java, Intent(app, EditSpaceActivity::class.java).putExtra("houseId", 4)) }
        val space = editSpace(4)
        failing("/editShopHouse") { space.findViewById<View>(R.id.tv_space_save)!!.performClick() }
        // A failed save leaves the space editor open.
        assertFalse(space.isFinishing)
    }

    @Test
    fun ordersThatFailToLoadSaySoOnEveryTab() {
        Screens.signIn(MERCHANT)
        Screens.down("/listShopOrder")
        val orders = Screens.start(OrderManageActicity::class.java)
        val tabs = orders.findViewById<TabLayout>(R.id.tab_viewpager)!!
        // Each selected tab loads its orders and fails, adding one toast, so after tab n there are
        // n + 1 toasts.
        for (tab in 0..2) {
            tabs.getTabAt(tab)!!.select()
            Screens.later(100)
            Screens.waitUntil("the failure on tab $tab") { ShadowToast.shownToastCount() == tab + 1 }
        }
        assertEquals("服务器异常", toast())
    }

    @Test
    fun businessAccountUploadsBothPicturesAndSubmitsThem() {
        Screens.signIn(MERCHANT)
        val form = Screens.fromMain(R.id.btn_main_company) as CompanyAccountActivity
        form.findViewById<EditText>(R.id.cet_business_name)!!.setText("小王餐饮有限公司")
        form.findViewById<EditText>(R.id.cet_contacts)!!.setText("王先生")
        form.findViewById<EditText>(R.id.cet_phone)!!.setText("13800000002")
        // The bank picture and the business licence are chosen as two separate files, each checked
        // by its own key below.
        val permit = choosePicture(form, R.id.iv_bank, "t1112_permit.png")
        val licence = choosePicture(form, R.id.ivDoBusiness, "t1112_licence.png")
        form.findViewById<View>(R.id.tv_commit)!!.performClick()
        Screens.waitUntil("the account saved") { form.isFinishing }
        assertEquals("申请成功", toast())
        val account = state.businessAccounts.single { it["userId"] == "2" }
        assertEquals("小王餐饮有限公司", account["businessName"])
        assertEquals("王先生", account["contacts"])
        assertArrayEquals(permit.readBytes(), state.oss[account["bankImg"]!!.substringAfter("/mobox/")])
        assertArrayEquals(licence.readBytes(), state.oss[account["businessImg"]!!.substringAfter("/mobox/")])
    }

    /**
     * Clicks the image to open the picture dialog, chooses the album, then picks the named file.
     */
    private fun choosePicture(form: Activity, image: Int, name: String): java.io.File {
        form.findViewById<View>(image)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.album).performClick()
        return Screens.pickPicture(form, name)
    }

    @Test
    fun businessAccountAsksForWhatIsMissingAndStopsWhenAnUploadFails() {
        Screens.signIn("shop-token-0013")
        val form = Screens.fromMain(R.id.btn_main_company) as CompanyAccountActivity
        val commit = form.findViewById<View>(R.id.tv_commit)!!
        commit.performClick()
        // The form checks the company name first.
        assertEquals("请输入企业名称", toast())
        form.findViewById<EditText>(R.id.cet_business_name)!!.setText("新店主公司")
        form.findViewById<EditText>(R.id.cet_contacts)!!.setText("新店主")
        // Seven digits are not accepted as a phone number.
        form.findViewById<EditText>(R.id.cet_phone)!!.setText("1380000")
        commit.performClick()
        assertEquals("请输入正确格式的手机号", toast())
        form.findViewById<EditText>(R.id.cet_phone)!!.setText("13800000013")
        commit.performClick()
        // With valid fields, the missing licence picture is asked for next.
        assertEquals("请上传企业营业执照原件", toast())
        // The licence file is deleted right after being chosen, so its upload fails on submit.
        choosePicture(form, R.id.ivDoBusiness, "t1112_gone.png").delete()
        choosePicture(form, R.id.iv_bank, "t1112_permit2.png")
        commit.performClick()
        Screens.waitUntil("the failed upload") { toast() == "OSS上传失败" }
        assertFalse(form.isFinishing)
        // The failed upload leaves no business account for user 13 on the server.
        assertTrue(state.businessAccounts.none { it["userId"] == "13" })
    }

    @Test
    fun aUserWithoutAShopSeesTheServersAnswerAndJoins() {
        // A user with no shop; the server answers with a toast and no other screen is started.
        Screens.signIn("join-token-0011")
        val join = Screens.fromMain(R.id.btn_main_join) as JoinActivity
        Screens.waitUntil("the server's answer") { toast() == "您还不是店主" }
        assertNull(Screens.nextStarted())
        join.findViewById<View>(R.id.tv_join)!!.performClick()
        assertTrue(Screens.follow() is JoinSuccessActivity)
        // Joining creates a shop for this user on the server.
        assertNotNull(state.shopOf(state.userByToken("join-token-0011")))
    }

    companion object {
        /**
         * Token of user 2, the merchant whose store, streets and spaces the tests edit.
         */
        const val MERCHANT = "shop-token-0002"
    }
}
