/*
 * Checks the launch path: the first run shows the guide once, whose last page goes home, and later
 * runs show the stub server's advert, which counts down or is skipped home. Screens.later moves
 * the main looper's clock past the timed steps.
 */
package com.velmevan.mobox

import android.content.Context
import android.view.View
import com.velmevan.mobox.view.activity.GuideActivity
import com.velmevan.mobox.view.activity.MainActivity
import com.velmevan.mobox.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Screens.server()

    @Test
    fun firstRunShowsTheGuideAndItsLastPageGoesHome() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Screens.start(SplashActivity::class.java, launch)
        // Moves the clock past the splash's delay so it starts the guide.
        Screens.later(2500)
        val guide = Screens.follow() as GuideActivity
        guide.guide_pager().currentItem = 2
        Screens.later(100)
        guide.findViewById<View>(R.id.iv_guide3)!!.performClick()
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // The guide run stored the first-run flag, so this start goes to the advert instead.
        val again = Screens.start(SplashActivity::class.java)
        Screens.waitUntil("the adverts") { again.isHasAdvert == 1 }
        // Splash delay plus the advert's countdown, after which home opens without a tap.
        Screens.later(2500 + 7000)
        assertEquals("the guide is shown once, the advert counts down to home",
                MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    @Test
    fun laterRunShowsTheServersAdvertAndSkipGoesHome() {
        // Marks the first run as done, so the guide is skipped.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit()
        val splash = Screens.start(SplashActivity::class.java)
        Screens.waitUntil("the adverts") { splash.isHasAdvert == 1 }
        Screens.later(2600)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.rl_advert)!!.visibility)
        splash.findViewById<View>(R.id.arl_jump)!!.performClick()
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
    }

    private fun GuideActivity.guide_pager() = findViewById<android.support.v4.view.ViewPager>(R.id.guide_viewpager)!!
}
