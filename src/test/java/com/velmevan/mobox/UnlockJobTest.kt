/*
 * Robolectric tests of the unlock flow against the stub server that setUp starts: a QR frame
 * scanned from a street's scanner, a box number typed on the manual screen, and the refusals. The
 * scan helper works through the screens in order. It opens the street, taps through to
 * ScannerActivity and feeds the frame to the CaptureFragment. It then hands the scanner's result
 * back to the street, which starts UnLockActivity.
 */
package com.velmevan.mobox

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.velmevan.mobox.view.activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** Issue 6: scan or type a box's number, open its door. Seed: user 562 lives in box 560003 (stay 561). */
@RunWith(RobolectricTestRunner::class)
class UnlockJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @Test
    fun scannedBoxCodeOpensTheUsersOwnBoxThenTheTimer() {
        Screens.signIn("stay-token-0562")
        // The image is a real QR code for 560003, so the scanner decodes it and UnLockActivity
        // receives that number.
        scan(CodeUtils.createImage("560003", 400, 400, null))
        val unlock = Screens.follow() as UnLockActivity
        assertEquals("560003", unlock.number)
        // The open request is asynchronous, so openResponse is polled; once it is set, house 563
        // on the stub server must be unlocked.
        Screens.waitUntil("the door") { unlock.openResponse != null }
        assertEquals("561", unlock.openResponse)
        assertFalse(server { houses.first { it.id == 563 }.locked })
        // TimerActivity only starts after a delay; later(1600) lets that time pass before the next
        // started intent is read.
        Screens.later(1600)
        assertEquals(TimerActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun typedBigDoorNumberOpensTheBigDoor() {
        Screens.signIn()
        val scanner = openScanner(openStreet())
        scanner.findViewById<View>(R.id.tv_open_lock)!!.performClick()
        val manual = Screens.follow() as ManualUnlockingActivity
        manual.findViewById<View>(R.id.tv_unlock)!!.performClick()
        // Tapping unlock while the field is still empty must only toast the input_box_number
        // prompt.
        assertEquals(app.getString(R.string.input_box_number), ShadowToast.getTextOfLatestToast())
        manual.findViewById<EditText>(R.id.et_box_number)!!.setText("900004")
        manual.findViewById<View>(R.id.tv_unlock)!!.performClick()
        val unlock = Screens.follow() as UnLockActivity
        Screens.waitUntil("the big door") { unlock.openResponse != null }
        assertTrue(unlock.isBigDoor)
        Screens.later(1600)
        assertEquals(TimerActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun refusalsUnreadableCodeUnknownBoxAndUnbookedBox() {
        Screens.signIn("stay-token-0562")
        // A blank bitmap holds no code, so decoding fails: the street toasts scan_qrcode_failure
        // and starts nothing.
        scan(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        assertEquals(app.getString(R.string.scan_qrcode_failure), ShadowToast.getTextOfLatestToast())
        assertNull(Screens.nextStarted())
        // Each pair is a box number and the refusal its open request must bring: an unknown
        // number, then a box this user has not booked.
        for ((number, message) in listOf("999999" to "未知的设备编号", "560002" to "请先预约该空间")) {
            val unlock = Screens.start(UnLockActivity::class.java, Intent(app, UnLockActivity::class.java).putExtra("number", number))
            Screens.waitUntil("the refusal") { unlock.errorMsg.isNotEmpty() }
            Screens.later(1600)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(unlock.isFinishing)
            assertNull(Screens.nextStarted())
        }
        // Neither refusal may touch the server: house 562 is still locked afterwards.
        assertTrue(server { houses.first { it.id == 562 }.locked })
    }

    private fun openStreet() = Screens.start(MoboxShopDetailActivity::class.java, Intent(app, MoboxShopDetailActivity::class.java)
            .putExtra("streetId", 56).putExtra("lat", "18.287").putExtra("lon", "109.472"))

    /** The street's "want a space" button opens the scanner. */
    private fun openScanner(shop: MoboxShopDetailActivity): ScannerActivity {
        shop.findViewById<View>(R.id.ll_want_space)!!.performClick()
        return Screens.follow() as ScannerActivity
    }

    /** Shows [frame] to the scanner's camera and hands its answer back to the street screen. */
    private fun scan(frame: Bitmap): MoboxShopDetailActivity {
        val shop = openStreet()
        val scanner = openScanner(shop)
        (scanner.supportFragmentManager.findFragmentById(R.id.fl_scanner) as CaptureFragment).analyze(frame)
        assertTrue(scanner.isFinishing)
        // Robolectric does not return activity results by itself, so the scanner's result code and
        // intent go to the street's onActivityResult, matched through the scanner's starting
        // intent.
        shadowOf(shop).receiveResult(scanner.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return shop
    }

    /**
     * Reads run under synchronized on the state object, so they do not interleave with changes
     * made under the same lock.
     */
    private fun <T> server(read: State.() -> T): T = StubServer.state().let { synchronized(it) { it.read() } }
}
