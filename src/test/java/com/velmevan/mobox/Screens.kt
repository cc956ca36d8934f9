package com.velmevan.mobox

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Drives the app as a user would: starts screens from intents, waits for the stub server's answers. */
object Screens {
    const val TOKEN = "test-token-0001"

    fun server() = StubServer.start()

    fun signIn() = com.velmevan.mobox.utils.PreferenceUtils.setString(RuntimeEnvironment.getApplication(),
            com.velmevan.mobox.utils.PreferenceConstant.USER_TOKEN, TOKEN)

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Runs the main looper until [done] holds: network answers arrive on other threads. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the next screen the app starts and starts it. */
    fun follow(): Activity {
        var next: Intent? = null
        waitUntil("a new screen") { next = nextStarted(); next != null }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(next!!.component!!.className) as Class<Activity>, next!!)
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().trim())
        else -> emptyList()
    }

    fun describe(activity: Activity) = "${activity.javaClass.simpleName}: ${texts(activity)}"
}
