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

    /**
     * Clearing DOWN on every start keeps paths taken down by one test from failing the next.
     */
    fun server() = StubServer.start().also { StubServer.DOWN.clear() }

    /** Takes the server's [paths] down until the next test: they fail as a broken network or server would. */
    fun down(vararg paths: String) = StubServer.DOWN.addAll(paths)

    fun signIn(token: String = TOKEN) = com.velmevan.mobox.utils.PreferenceUtils.setString(RuntimeEnvironment.getApplication(),
            com.velmevan.mobox.utils.PreferenceConstant.USER_TOKEN, token)

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /** Runs the main looper until [done] holds: network answers arrive on other threads. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // Gives up after 10 s. The main looper is idled before each check so that answers posted
        // from network threads run first.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // A short real sleep lets the network threads make progress between checks.
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Advances the main looper's clock by millis and runs the delayed posts due by then, without
     * waiting in real time.
     */
    fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Each call takes the next started intent off the queue, so an intent is only seen once.
     */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Waits for the next screen the app starts; returns its intent. */
    fun nextScreen(): Intent {
        var next: Intent? = null
        // A screen started before this call counts too, because the queue holds it until read.
        waitUntil("a new screen") { next = nextStarted(); next != null }
        return next!!
    }

    /** Waits for the next screen the app starts and starts it. */
    fun follow(): Activity {
        var next: Intent? = null
        waitUntil("a new screen") { next = nextStarted(); next != null }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(next!!.component!!.className) as Class<Activity>, next!!)
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        // Hidden views and everything under them give no text.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().trim())
        else -> emptyList()
    }

    /** The view of row [position] of [list], laid out as on a phone screen. */
    fun row(list: android.support.v7.widget.RecyclerView, position: Int): View {
        // A RecyclerView makes no rows until it is measured and laid out. Rows below the 4000 px
        // height have no holder and fail the !!.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Answers the picture picker that [activity] has just opened with a small file [name]; returns the file. */
    fun pickPicture(activity: Activity, name: String): java.io.File {
        // The file holds its own name as bytes, so it is never empty.
        val file = java.io.File(System.getProperty("java.io.tmpdir"), name).apply { writeBytes(name.toByteArray()) }
        // Answers only the most recent start-for-result of this activity.
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        return file
    }

    /** Taps a button of the home hub (MainActivity) and starts the screen it opens. */
    fun fromMain(button: Int): Activity {
        start(com.velmevan.mobox.view.activity.MainActivity::class.java).findViewById<View>(button)!!.performClick()
        return follow()
    }

    /** Lays [activity] out as on a phone screen, so its pagers make their pages and its lists their rows. */
    fun layout(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    fun describe(activity: Activity) = "${activity.javaClass.simpleName}: ${texts(activity)}"
}
