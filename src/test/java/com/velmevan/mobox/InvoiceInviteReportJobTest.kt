/*
 * Robolectric tests for invoicing paid stays, the invite page with its QR code and shares, fault
 * reports with uploaded pictures, and the star-sky view. The tests sign in with fixed tokens, walk
 * the screens from the main page or start them directly with an intent, then compare the screens
 * with the stub server's state. Activities started for a result are launched by hand, and their
 * result is fed back to the caller. The scan and decrypt helpers read the QR code's link and
 * decrypt its account parameter with the app's DESede key, so the test checks the same value the
 * app encrypted.
 */
package com.velmevan.mobox

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.velmevan.mobox.base.UserController
import com.velmevan.mobox.utils.DesUtil
import com.velmevan.mobox.view.activity.*
import com.velmevan.my_core.weight.star.StarSkyAnimation
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec

/** Issue 12: invoices for stays, inviting friends, fault reports and the star-sky view. */
@RunWith(RobolectricTestRunner::class)
class InvoiceInviteReportJobTest {
    /**
     * Application context, used for granting permissions and building intents.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the current state from StubServer rather than one captured
     * when the test object was built.
     */
    private val state get() = StubServer.state()

    @Before
    fun setUp() {
        Screens.server()
        // Camera and storage permissions are granted up front so picking a picture never stops at
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun chosenStaysAreSummedAndInvoicedAndLeaveTheList() {
        Screens.signIn(BILL_USER)
        val bills = Screens.fromMain(R.id.btn_main_bill) as BillListActivity
        val list = bills.findViewById<RecyclerView>(R.id.recyclerView)!!
        Screens.waitUntil("the paid stays") { list.adapter?.itemCount == 2 }
        // Next stays disabled until at least one stay is chosen.
        assertFalse(bills.findViewById<View>(R.id.tv_bill_next)!!.isEnabled)
        // Choosing all sums both stays: 12.50 + 3.00 = 15.50 for a count of 2.
        bills.findViewById<View>(R.id.cb_bill_all)!!.performClick()
        assertEquals(listOf("15.50", "2"), listOf(bills.text(R.id.dtv_all_price), bills.text(R.id.dtv_billNum)))
        // Row 0 is the 3.00 stay; clicking it takes it out of the choice, leaving 12.50 and a
        // count of 1.
        Screens.row(list, 0).performClick()
        assertEquals(listOf("12.50", "1"), listOf(bills.text(R.id.dtv_all_price), bills.text(R.id.dtv_billNum)))
        bills.findViewById<View>(R.id.tv_bill_next)!!.performClick()
        // Robolectric only records the request, so the invoice screen is started below with the
        // recorded intent.
        val asked = shadowOf(bills).nextStartedActivityForResult
        // Only the chosen stay, 91, is passed as ids.
        assertEquals("91", asked.intent.getStringExtra("ids"))
        val make = Screens.start(MakeBillActivity::class.java, asked.intent)
        assertEquals("12.50", make.text(R.id.dtv_price).trim())
        assertEquals("the electronic tab is shown chosen", listOf(View.VISIBLE, View.INVISIBLE),
                listOf(R.id.v_e, R.id.v_paper).map { make.findViewById<View>(it)!!.visibility })
        make.findViewById<EditText>(R.id.cet_bill_headup)!!.setText("开票科技有限公司")
        make.findViewById<EditText>(R.id.cet_email)!!.setText("bill@example.com")
        make.findViewById<View>(R.id.tv_makebill_submit)!!.performClick()
        Screens.waitUntil("the invoice") { make.isFinishing }
        val bill = state.bills.single { it["userId"] == "12" }
        // The server keeps the fields as strings, so the amount arrives as "12.5", not "12.50".
        assertEquals(listOf("91", "开票科技有限公司", "12.5", "1"), listOf(bill["ids"], bill["headUp"], bill["amount"], bill["invoiceType"]))
        // Feeds the invoice screen's result back to the list, which then drops the invoiced stay.
        shadowOf(bills).receiveResult(asked.intent, shadowOf(make).resultCode, shadowOf(make).resultIntent)
        Screens.waitUntil("the list without the invoiced stay") { list.adapter?.itemCount == 1 }
        assertEquals("¥3.00", Screens.row(list, 0).findViewById<TextView>(R.id.tv_bill_money).text.toString())
        // The chosen count goes back to 0 after the list reloads.
        assertEquals("0", bills.text(R.id.dtv_billNum))
        Screens.row(list, 0).performClick()
        bills.findViewById<View>(R.id.tv_bill_next)!!.performClick()
        val last = shadowOf(bills).nextStartedActivityForResult
        // The remaining stay, 92, is invoiced the same way, after which the list is empty.
        assertEquals("92", last.intent.getStringExtra("ids"))
        val again = Screens.start(MakeBillActivity::class.java, last.intent)
        again.findViewById<EditText>(R.id.cet_bill_headup)!!.setText("开票科技有限公司")
        again.findViewById<EditText>(R.id.cet_email)!!.setText("bill@example.com")
        again.findViewById<View>(R.id.tv_makebill_submit)!!.performClick()
        Screens.waitUntil("the second invoice") { again.isFinishing }
        shadowOf(bills).receiveResult(last.intent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        Screens.waitUntil("nothing left to invoice") { bills.findViewById<View>(R.id.ll_not_data)!!.visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun noStaysShowNothingToInvoiceAndTheServerRefusesOthersStays() {
        // A user with no paid stays, so the list shows its empty view and Next stays disabled.
        Screens.signIn("shop-token-0013")
        val bills = Screens.fromMain(R.id.btn_main_bill) as BillListActivity
        Screens.waitUntil("the empty list") { bills.findViewById<View>(R.id.ll_not_data)!!.visibility == View.VISIBLE }
        assertFalse(bills.findViewById<View>(R.id.tv_bill_next)!!.isEnabled)
        // Starts the invoice screen directly for stay 101, which is not this user's; the server
        // refuses it.
        val make = Screens.start(MakeBillActivity::class.java,
                Intent(app, MakeBillActivity::class.java).putExtra("ids", "101").putExtra("total", 15.0))
        make.findViewById<View>(R.id.tv_makebill_submit)!!.performClick()
        Screens.waitUntil("the refusal") { toast() == "订单不可开票" }
        assertFalse(make.isFinishing)
        // The refused stay stays unbilled.
        assertEquals(0, state.stay(101).billed)
    }

    @Test
    fun theInviteShowsTheCountsAndCarriesTheEncryptedPhoneInItsCodeAndShares() {
        Screens.signIn(BILL_USER)
        val home = Screens.start(MainActivity::class.java)
        // The invite needs the current user's phone, so the test waits for the user data first.
        Screens.waitUntil("the user's data") { UserController.getInstance().currentUser?.phone == "13800000012" }
        home.findViewById<View>(R.id.btn_main_invite)!!.performClick()
        val invite = Screens.follow() as InvitationFriendAcivity
        Screens.waitUntil("the invite counts") { invite.text(R.id.dtv_recommend_num) == "1" }
        assertEquals(listOf("0", "0.0"), listOf(invite.text(R.id.dtv_order_success), invite.text(R.id.dtv_get_rewards)))
        invite.findViewById<View>(R.id.ll_share_qqzone)!!.performClick()
        // Reads the QR code from the newest dialog; its account parameter must decrypt to the
        // user's phone.
        val link = scan(ShadowDialog.getLatestDialog().findViewById(R.id.iv_rqcode))
        assertEquals("13800000012", decrypt(link.substringAfter("?account=")))
        invite.findViewById<View>(R.id.tv_active_details)!!.performClick()
        // The activity details dialog shows the same link as the QQ Zone one.
        assertEquals(link, scan(ShadowDialog.getLatestDialog().findViewById(R.id.iv_rqcode)))
        // Cleared so the check below cannot pass on a share left over from earlier.
        ShareAction.lastShare = null
        invite.findViewById<View>(R.id.ll_share_wechat)!!.performClick()
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform)
        assertEquals(link, ShareAction.lastShare.media.toUrl())
    }

    /**
     * Copies the bitmap's ARGB pixels into an array, wraps them as a luminance source, binarizes
     * them and lets zxing find and decode the code; decoding throws when no code is found.
     */
    private fun scan(view: ImageView): String {
        val code = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(code.width * code.height)
        code.getPixels(pixels, 0, code.width, 0, 0, code.width, code.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(code.width, code.height, pixels)))).text
    }

    /**
     * The key is the bytes of DesUtil.DES_KEY; the account is standard Base64, decrypted with
     * DESede in ECB mode with PKCS5 padding, and the bytes are read back as a string in the
     * default charset.
     */
    private fun decrypt(account: String): String {
        val key = SecretKeyFactory.getInstance("DESede").generateSecret(DESedeKeySpec(DesUtil.DES_KEY.toByteArray()))
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, key) }
        return String(cipher.doFinal(java.util.Base64.getDecoder().decode(account)))
    }

    @Test
    fun aFaultReportCarriesTheChosenTypeTheTextAndTheUploadedPicture() {
        Screens.signIn()
        val service = Screens.fromMain(R.id.btn_main_service) as CustomerServiceActivity
        val types = service.findViewById<ListView>(R.id.lv_fault_type)!!
        // The service screen lists four fault types before the fault report is opened.
        Screens.waitUntil("the fault types") { types.adapter?.count == 4 }
        service.findViewById<View>(R.id.tv_service_fault)!!.performClick()
        val report = Screens.follow() as ReportActivity
        assertEquals("故障申报", report.text(R.id.tv_title))
        val grid = report.findViewById<RecyclerView>(R.id.recycler_grid)!!
        Screens.waitUntil("the report's fault types") { grid.adapter?.itemCount == 4 }
        // Picks the first fault type, which the server records below.
        Screens.row(grid, 0).findViewById<CheckBox>(R.id.cb_report).performClick()
        // The first cell of the horizontal picture list opens the picture sheet.
        Screens.row(report.findViewById(R.id.recycler_hor)!!, 0).findViewById<View>(R.id.iv_report_pic).performClick()
        Screens.waitUntil("the picture sheet") { report.fragmentManager.findFragmentByTag("BottomDialog")?.view != null }
        (report.fragmentManager.findFragmentByTag("BottomDialog") as DialogFragment).view!!.findViewById<View>(R.id.btn_openGallery).performClick()
        val file = Screens.pickPicture(report, "t1112_fault.png")
        report.findViewById<EditText>(R.id.et_servicequestion)!!.setText("空调不制冷")
        // Five characters typed out of a limit of 140.
        assertEquals("5/140", report.text(R.id.tv_input_length))
        report.findViewById<View>(R.id.tv_commit)!!.performClick()
        Screens.waitUntil("the report sent") { report.isFinishing }
        assertEquals("提交成功", toast())
        val fault = state.faults.last { it["detail"] == "空调不制冷" }
        // The report goes in with flag 2 and the chosen type's name.
        assertEquals(listOf("2", "空调故障"), listOf(fault["flag"], fault["typeId"]))
        // The text after "/mobox/" in the picture URL is the storage key; the stored bytes must
        // equal the picked file.
        assertArrayEquals(file.readBytes(), state.oss[fault["img"]!!.substringAfter("/mobox/")])
    }

    @Test
    fun aReportSentAgainAfterAFailedUploadNamesEachPictureByItsFileOnce() {
        Screens.signIn()
        val report = Screens.start(ReportActivity::class.java, Intent(app, ReportActivity::class.java).putExtra("flag", 1))
        // Makes sure the cache folder exists under the temp directory before pictures are placed
        // in it.
        java.io.File(System.getProperty("java.io.tmpdir"), "com.velmevan.mobox.cache").mkdirs()
        // Two pictures, one with a .png extension and one without, to check how each is named.
        for (name in listOf("t1112_a.png", "t1112_b")) {
            val add = report.findViewById<RecyclerView>(R.id.recycler_hor)!!
            // The last cell of the picture list is the one that adds a picture.
            Screens.row(add, add.adapter!!.itemCount - 1).findViewById<View>(R.id.iv_report_pic).performClick()
            Screens.waitUntil("the picture sheet") { report.fragmentManager.findFragmentByTag("BottomDialog")?.view != null }
            (report.fragmentManager.findFragmentByTag("BottomDialog") as DialogFragment).view!!.findViewById<View>(R.id.btn_openGallery).performClick()
            Screens.pickPicture(report, "com.velmevan.mobox.cache/$name")
        }
        // The second file is deleted so its upload fails on the first submit.
        val second = java.io.File(System.getProperty("java.io.tmpdir"), "com.velmevan.mobox.cache/t1112_b").apply { delete() }
        report.findViewById<EditText>(R.id.et_servicequestion)!!.setText("锁打不开")
        report.findViewById<View>(R.id.tv_commit)!!.performClick()
        Screens.waitUntil("the failed upload") { toast() == "OSS上传失败" }
        // Recreating the file lets the second submit upload it.
        second.writeBytes("t1112_b".toByteArray())
        report.findViewById<View>(R.id.tv_commit)!!.performClick()
        Screens.waitUntil("the report sent") { report.isFinishing }
        val keys = state.faults.last { it["detail"] == "锁打不开" }["img"]!!.split(",").map { it.substringAfter("/mobox/") }
        // Two keys, one per picture: the failed attempt adds no extra key.
        assertEquals(2, keys.size)
        // Each key is moboxImg/ and digits, with the file's own extension: .png for the first,
        // none for the second.
        assertTrue(keys.toString(), keys[0].matches(Regex("moboxImg/\\d+\\.png")) && keys[1].matches(Regex("moboxImg/\\d+")))
        assertArrayEquals("t1112_b".toByteArray(), state.oss[keys[1]])
    }

    @Test
    fun aReportAsksForAFaultTypeOnlyWhenReportingAFaultAndAlwaysForAPicture() {
        Screens.signIn()
        val fault = Screens.start(ReportActivity::class.java, Intent(app, ReportActivity::class.java).putExtra("flag", 2))
        val grid = fault.findViewById<RecyclerView>(R.id.recycler_grid)!!
        Screens.waitUntil("the fault types") { grid.adapter?.itemCount == 4 }
        fault.findViewById<View>(R.id.tv_commit)!!.performClick()
        assertEquals("请选择摩宝空间内故障类型", toast())
        Screens.row(grid, 1).findViewById<CheckBox>(R.id.cb_report).performClick()
        fault.findViewById<View>(R.id.tv_commit)!!.performClick()
        assertEquals("请上传照片", toast())
        val unlock = Screens.start(ReportActivity::class.java, Intent(app, ReportActivity::class.java).putExtra("flag", 1))
        assertEquals("开不了锁", unlock.text(R.id.tv_title))
        assertEquals(View.GONE, unlock.findViewById<View>(R.id.recycler_grid)!!.visibility)
        unlock.findViewById<View>(R.id.tv_commit)!!.performClick()
        assertEquals("请上传照片", toast())
    }

    @Test
    fun theStarSkyStartsOnItsFirstDrawAndTwinklesInItsColour() {
        // Sixty stars in red, with random colours off, built as XML attributes for the view's
        // constructor.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.itemNum, "60").addAttribute(R.attr.itemColor, "#FF0000")
                .addAttribute(R.attr.randColor, "false").addAttribute(R.attr.clipScale, "true").build()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sky = StarSkyAnimation(host, attrs)
        host.setContentView(sky, ViewGroup.LayoutParams(200, 300))
        sky.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        sky.layout(0, 0, 200, 300)
        // The Robolectric shadow of this canvas records each line drawn and its paint.
        val canvas = Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888))
        val drawn = Shadow.extract<ShadowLegacyCanvas>(canvas)
        // The first draw starts the animation; the wait below then redraws until a star shows.
        sky.draw(canvas)
        Screens.waitUntil("a twinkling star") {
            drawn.resetCanvasHistory()
            sky.draw(canvas)
            (0 until drawn.linePaintHistoryCount).any { drawn.getDrawnLine(it).paint.color and 0xFFFFFF == 0xFF0000 }
        }
        assertTrue(sky.isAttachedToWindow)
        (sky.parent as ViewGroup).removeView(sky)
        // Removing the view from its parent detaches it from the window.
        assertFalse(sky.isAttachedToWindow)
    }

    companion object {
        /**
         * Token of user 12, whose phone is 13800000012 and who holds paid stays 91 and 92.
         */
        const val BILL_USER = "bill-token-0012"
    }
}
