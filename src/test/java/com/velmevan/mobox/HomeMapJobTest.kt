/*
 * Robolectric tests that drive the home map, a street's detail page, location sharing with a
 * friend and navigation to a street, then check both the screens and the stub server's state. Most
 * tests sign in, place the user by writing the street's coordinates to the mobox.lat and mobox.lon
 * system properties, and open the map from the main screen. The helpers read the first bound row
 * of a recycler list, and read server state while holding the state object's lock. tearDown clears
 * the two position properties so one test's place never carries into the next.
 */
package com.velmevan.mobox

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.velmevan.mobox.utils.PreferenceConstant
import com.velmevan.mobox.utils.PreferenceUtils
import com.velmevan.mobox.view.activity.FriendShareLocationAcivity
import com.velmevan.mobox.view.activity.LocationAmbitusActivity
import com.velmevan.mobox.view.activity.MoboxHouseDetailActivity
import com.velmevan.mobox.view.activity.MoboxShopDetailActivity
import com.velmevan.mobox.view.activity.PhoneLoginActivity
import com.velmevan.mobox.view.activity.ShareLocationActivity
import com.velmevan.my_core.weight.dialog.BottomDialog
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.State
import stubserver.StubServer

/** Issue 4: the home map near the user, sharing a street's location with a friend, navigating to a street. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class HomeMapJobTest {
    /**
     * Application context, used for the stored token and for registering a fake map app with the
     * package manager.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @After
    fun tearDown() {
        // at() sets these JVM-wide properties, so clearing them after every test keeps a later
        // test from starting at a stale position.
        System.clearProperty("mobox.lat")
        System.clearProperty("mobox.lon")
    }

    @Test
    fun theMapShowsTheUsersStreetsBoxesAndMarkersAndSavesThePosition() {
        signIn()
        val s = street(1)
        val map = openMap(s)
        // Street 1 has three recommended boxes, so the rest of the checks run only once the count
        // text shows that number.
        Screens.waitUntil("the box count") { text(map, R.id.tv_box_count) == "推荐街区摩宝：3 个" }
        assertEquals("地图用户", text(map, R.id.tv_user_name))
        // One marker per street in the stub state: the marker count must equal the number of
        // streets the server holds.
        assertEquals(server { streets.size }, map.aMap.mapScreenMarkers.size)
        assertAt(s, map.aMap.cameraPosition.target)
        // The position shown is also saved to user 34 on the server, compared within 1e-9 degrees.
        assertEquals(s.lat, server { user(34).lat }!!, 1e-9)
        assertEquals(s.name, row(map, R.id.recycler_recommend, R.id.tv_recommend_mobox_name))
        // The nearby list's first row must be the first house on street 1 whose status is 0, shown
        // by its number after the fixed prefix.
        val free = server { houses.first { it.streetId == 1 && it.status == 0 }.number }
        assertEquals("摩宝空间$free", row(map, R.id.recycler_nearby, R.id.tv_nearby_mobox_name))
        click(map, R.id.recycler_recommend, R.id.ll_recommend_mobox_detail)
        val detail = Screens.nextStarted()!!
        assertEquals(MoboxShopDetailActivity::class.java.name, detail.component!!.className)
        // The default of 0 makes a missing streetId extra fail the check, since the expected
        // street is 1.
        assertEquals(1, detail.getIntExtra("streetId", 0))
        click(map, R.id.recycler_nearby, R.id.ll_nearby_detail)
        val box = Screens.nextStarted()!!
        assertEquals(MoboxHouseDetailActivity::class.java.name, box.component!!.className)
        assertEquals(free, box.getStringExtra("hardwareNum"))
    }

    @Test
    fun relocatingReplacesTheMarkersAndListsWithThoseOfTheNewPlace() {
        signIn()
        val map = openMap(street(1))
        Screens.waitUntil("the box count") { text(map, R.id.tv_box_count) == "推荐街区摩宝：3 个" }
        val s = street(2)
        // The new position must be in place before the relocate button is pressed, or the map
        // would relocate to street 1 again.
        at(s)
        map.findViewById<View>(R.id.tv_relocation)!!.performClick()
        Screens.waitUntil("the new street") { row(map, R.id.recycler_recommend, R.id.tv_recommend_mobox_name) == s.name }
        // Street 2 has two recommended boxes, so the count changes from 3 to 2.
        Screens.waitUntil("the new box count") { text(map, R.id.tv_box_count) == "推荐街区摩宝：2 个" }
        // If the old markers were left on the map, the count would exceed the number of streets;
        // equality shows they were replaced.
        assertEquals("the old markers are taken off", server { streets.size }, map.aMap.mapScreenMarkers.size)
        assertAt(s, map.aMap.cameraPosition.target)
        assertEquals(s.lon, server { user(34).lon }!!, 1e-9)
    }

    @Test
    fun anExpiredTokenIsDroppedAndOpensTheSignInWhileTheMapStillWorks() {
        // The token is written straight to preferences instead of signing in, so the server sees a
        // token it does not accept.
        PreferenceUtils.setString(app, PreferenceConstant.USER_TOKEN, "expired-token-t34")
        val map = openMap(street(1))
        var next: Intent? = null
        // The lambda stores each started intent in next and stops waiting once one exists, so the
        // intent can be checked afterwards.
        Screens.waitUntil("the sign-in screen") { next = Screens.nextStarted(); next != null }
        assertEquals(PhoneLoginActivity::class.java.name, next!!.component!!.className)
        // The rejected token is cleared: reading it back with an empty default returns the empty
        // string.
        assertEquals("", PreferenceUtils.getString(app, PreferenceConstant.USER_TOKEN, ""))
        // Even with the sign-in screen started, the map still loads street 1's three boxes.
        Screens.waitUntil("the box count") { text(map, R.id.tv_box_count) == "推荐街区摩宝：3 个" }
    }

    @Test
    fun aStreetsLocationIsSharedWithAFriendThenTheSharingStops() {
        signIn()
        val s = street(4)
        val shop = openStreet(s)
        shop.findViewById<View>(R.id.tv_shop_shave_lat)!!.performClick()
        val friend = Screens.follow() as FriendShareLocationAcivity
        // Opening the friend page marks user 34's share for street 4 as open (1) on the server.
        assertEquals(1, server { shares.first { it.userId == 34 && it.streetId == 4 }.open })
        val web = friend.findViewById<WebView>(R.id.webView)!!
        // The web page is loaded with the street's coordinates, type=0, and the signed-in user's
        // phone and token as query parameters.
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("?lat=${s.lat}&lon=${s.lon}&type=0&phone=13800000034&token=map-token-0034"))
        // Hands the page a navigation to "Zshare", which the page's client turns into a WeChat
        // share.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "Zshare")
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform)
        // The shared link carries type=1 with the user's phone and name, unlike the type=0 page
        // link.
        assertTrue(ShareAction.lastShare.media.toUrl().endsWith("&type=1&phone=13800000034&name=地图用户"))
        stopSharing(friend)
        Screens.waitUntil("the sharing to stop") { friend.isFinishing }
        // Stopping closes the share on the server by setting open back to 0.
        assertEquals(0, server { shares.first { it.userId == 34 && it.streetId == 4 }.open })

        // A second friend page with the same intent; with no open share, stopping again is refused
        // and the page stays open.
        val again = Screens.start(FriendShareLocationAcivity::class.java, friend.intent)
        stopSharing(again)
        Screens.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "当前没有共享位置" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun aStreetIsShownOnTheMapAndHandedToAMapApp() {
        signIn()
        val s = street(2)
        val shop = openStreet(s)
        shop.findViewById<View>(R.id.rl_location_shop)!!.performClick()
        val nav = Screens.follow() as LocationAmbitusActivity
        assertAt(s, nav.aMap.mapScreenMarkers.single().position)
        assertEquals(s.address, text(nav, R.id.tv_location_address))
        // Registers a fake AMap activity that handles the amapuri scheme, so the navigation intent
        // resolves to that package.
        val amap = ComponentName("com.autonavi.minimap", "com.autonavi.map.MainMapActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(amap)
        shadowOf(app.packageManager).addIntentFilterForActivity(amap, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("amapuri") })
        navTo(nav, R.id.tv_amap)
        val inAmap = Screens.nextStarted()!!
        assertEquals("com.autonavi.minimap", inAmap.`package`)
        assertTrue(inAmap.dataString!!.startsWith("amapuri://route/plan/?dlat=${s.lat}&dlon=${s.lon}&dname="))
        navTo(nav, R.id.tv_bdmap)
        // No Baidu map activity is registered, so choosing Baidu falls back to a geo: intent that
        // any map app can take.
        assertTrue("no Baidu map: any geo app", Screens.nextStarted()!!.dataString!!.startsWith("geo:${s.lat},${s.lon}"))
        // A new position for the current-location button; the camera must move there at zoom 16.
        System.setProperty("mobox.lat", "39.95")
        System.setProperty("mobox.lon", "116.35")
        nav.findViewById<View>(R.id.iv_current_location)!!.performClick()
        Screens.waitUntil("the user's place") { nav.aMap.cameraPosition.target.latitude == 39.95 }
        assertEquals(16f, nav.aMap.cameraPosition.zoom)
    }

    /**
     * Signs in as user 34, the user whose saved position and phone the tests check.
     */
    private fun signIn() = Screens.signIn("map-token-0034")

    private fun at(s: State.Street) {
        System.setProperty("mobox.lat", s.lat.toString())
        System.setProperty("mobox.lon", s.lon.toString())
    }

    /**
     * Sets the position first, then opens the map through the main screen's map button.
     */
    private fun openMap(s: State.Street): ShareLocationActivity {
        at(s)
        return Screens.fromMain(R.id.btn_main_map) as ShareLocationActivity
    }

    /** The street's detail page, reached from the map's recommended list as the user does. */
    private fun openStreet(s: State.Street): MoboxShopDetailActivity {
        val map = openMap(s)
        // Waits until the nearest street is the first recommended row and the user has loaded, so
        // the click lands on the intended street.
        Screens.waitUntil("the street nearest") { row(map, R.id.recycler_recommend, R.id.tv_recommend_mobox_name) == s.name }
        Screens.waitUntil("the user") { text(map, R.id.tv_user_name) == "地图用户" }
        click(map, R.id.recycler_recommend, R.id.ll_recommend_mobox_detail)
        val shop = Screens.follow() as MoboxShopDetailActivity
        Screens.waitUntil("the street's details") { text(shop, R.id.tv_location_address_shop) == s.address }
        return shop
    }

    /**
     * Presses the right-hand title icon, then confirms the newest alert dialog with its positive
     * button.
     */
    private fun stopSharing(friend: FriendShareLocationAcivity) {
        friend.findViewById<View>(R.id.iv_nav_right)!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * The app parameter shadows the class field: here it is the id of the map choice inside the
     * bottom dialog. The short pauses let the dialog appear and its click take effect.
     */
    private fun navTo(nav: LocationAmbitusActivity, app: Int) {
        nav.findViewById<View>(R.id.iv_nav)!!.performClick()
        Screens.later(50)
        (nav.fragmentManager.findFragmentByTag("BottomDialog") as BottomDialog).view!!.findViewById<View>(app).performClick()
        Screens.later(50)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text.toString()

    /**
     * Returns the item view at adapter position 0, or null while that row is not bound, so row()
     * can be polled inside waitUntil.
     */
    private fun holder(a: Activity, list: Int): View? {
        Screens.later(20)
        return a.findViewById<RecyclerView>(list)!!.findViewHolderForAdapterPosition(0)?.itemView
    }

    private fun row(a: Activity, list: Int, field: Int) = holder(a, list)?.findViewById<TextView>(field)?.text?.toString()

    /**
     * Unlike row(), this fails at once with a null pointer error if the first row is not bound.
     */
    private fun click(a: Activity, list: Int, target: Int) = holder(a, list)!!.findViewById<View>(target).performClick()

    /**
     * Both coordinates must match the street within 1e-9 degrees.
     */
    private fun assertAt(s: State.Street, p: LatLng) {
        assertEquals(s.lat, p.latitude, 1e-9)
        assertEquals(s.lon, p.longitude, 1e-9)
    }

    private fun street(id: Int) = server { street(id) }

    /**
     * Runs the read while synchronized on the state object, so it cannot interleave with other
     * code that locks the same object.
     */
    private fun <T> server(read: State.() -> T): T = StubServer.state().let { synchronized(it) { it.read() } }
}
