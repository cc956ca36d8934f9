/*
 * Runs the app's launch flow twice in one test and prints each screen it reaches. The first pass
 * starts from the launcher intent and goes through the splash to the guide. The second pass clears
 * the first-run flag, then goes from the splash to whatever the jump control opens.
 */
package com.velmevan.mobox

import android.content.Context
import android.view.View
import com.velmevan.mobox.view.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start command's walk (RunApp): the launcher screen on a first run and on a later run, printing each screen. */
@RunWith(RobolectricTestRunner::class)
class AppTour {
    @Test
    fun tour() {
        Screens.server()
        val app = RuntimeEnvironment.getApplication()
        println("== first run")
        val splash = Screens.start(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println(Screens.describe(splash))
        Screens.later(2500)
        val guide = Screens.follow()
        println(Screens.describe(guide))
        // The click target sits on the third guide page, index 2, so the pager is moved there
        // first.
        guide.findViewById<android.support.v4.view.ViewPager>(R.id.guide_viewpager)!!.currentItem = 2
        Screens.later(100)
        guide.findViewById<View>(R.id.iv_guide3)!!.performClick()
        println(Screens.describe(Screens.follow()))
        println("== later run")
        // commit writes synchronously, so the next splash start already reads isFirstIn as false.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit()
        val again = Screens.start(SplashActivity::class.java)
        Screens.waitUntil("the adverts") { again.isHasAdvert == 1 }
        Screens.later(3600)
        println(Screens.describe(again))
        again.findViewById<View>(R.id.arl_jump)!!.performClick()
        println(Screens.describe(Screens.follow()))
    }
}
