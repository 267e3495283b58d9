/*
 * Drives the main screen against a local backend that serves a chosen ads reply, then checks what
 * appears and where taps lead. Each test calls openWithAds first. It writes the reply, builds
 * MainActivity through setup and keeps the controller in screen, so that closeScreen can pause,
 * stop and destroy it afterwards. Results are read from outside the screen: views found by id, the
 * latest Robolectric dialog, the next started activity on the shadow, and log lines tagged
 * OptAdsController or Report. Replies come on other threads, so checks poll with waitFor or wait
 * out settle.
 */
package com.tencent.wegame.main.ads

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.os.Looper
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.core.WebViewFragment
import com.tencent.wegame.core.popup.DialogQueue
import com.tencent.wegame.main.MainActivity
import com.tencent.wegame.main.feeds.floating.FloatingAdsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Promotional ads on the main screen (AdManager.bind -> OptAdsController) from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OptAdsControllerTest {
    @get:Rule
    val backend = Backend()
    /**
     * Held only so closeScreen can tear the activity down; it stays null when a test opens no
     * screen, and the safe calls then do nothing.
     */
    private var screen: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /** Serves [json] as the ads reply (none: the backend has no ads file) and opens the main screen. */
    private fun openWithAds(json: String?): MainActivity {
        if (json == null) backend.serve() else backend.serve("app/opt_ads" to json)
        return Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()
    }

    @After
    fun closeScreen() {
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Drains the main looper 40 times with 25 ms sleeps, about one second of real time for network
     * threads; used where nothing is expected to appear, so there is no value to poll for.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * Keeps only the message text, which the tests match on fragments such as "ads_type" and
     * "result = 1".
     */
    private fun adLogs() = ShadowLog.getLogsForTag("OptAdsController").map { it.msg }

    /** The page the next started screen shows: the web screen by class, or the web route (gamer://web). */
    private fun startedUrl(activity: MainActivity): String? =
            shadowOf(activity).nextStartedActivity
                    ?.takeIf { it.component?.className == WebViewActivity::class.java.name || it.data?.host == "web" }
                    ?.getStringExtra(WebViewFragment.KEY_URL)

    /**
     * A null type yields the JSON literal null: ad(null) gives {"ads_type":null}, and ad("x",
     * ",\"a\":1") gives {"ads_type":"x","a":1}.
     */
    private fun ad(type: String?, extra: String = "") =
            "{\"ads_type\":${type?.let { "\"$it\"" }}$extra}"

    @Test
    fun floatingAdAndGiftDialogShowAndTheirTapsJump() {
        val activity = openWithAds("{\"code\":0,\"data\":[" +
                ad("activities_hang", ",\"jump_scheme\":\"gamer://web?url=http%3A%2F%2Flocalhost%2Fhang\"") + "," +
                ad("new_user_gift", ",\"present_title\":\"Welcome gift\",\"jump_url\":\"http://localhost/gift\"") + "]}")

        // The floating view is added only once the reply is handled, so it is polled for instead
        // of looked up once.
        val floating = waitFor { activity.findViewById<FloatingAdsView>(R.id.floating_ads_view) }
        floating.performClick()
        assertEquals("http://localhost/hang", startedUrl(activity))

        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Welcome gift", dialog.findViewById<TextView>(R.id.gift_title).text.toString())
        dialog.findViewById<android.view.View>(R.id.gift_root).performClick()
        assertEquals("http://localhost/gift", startedUrl(activity))
        // The same tap on the gift root both starts the web page and closes the dialog.
        assertTrue(!dialog.isShowing)
        assertTrue(ShadowLog.getLogsForTag("Report").any { it.msg.startsWith("event=07001001") })
    }

    @Test
    fun aJumpAdOpensItsRouteAtOnce() {
        val activity = openWithAds("{\"code\":0,\"data\":[" +
                ad("ads_new_jump", ",\"jump_scheme\":\"gamer://web?url=http%3A%2F%2Flocalhost%2Fjump\"") + "]}")
        // No tap happens here; polling the started URL shows the jump type opens its route as soon
        // as the reply is handled.
        assertEquals("http://localhost/jump", waitFor { startedUrl(activity) })
    }

    @Test
    fun nullEntriesAndUnknownTypesAreSkipped() {
        val activity = openWithAds("{\"code\":0,\"data\":[null," + ad(null) + "," + ad("other") + "," +
                ad("activities_hang") + "]}")
        waitFor { activity.findViewById<FloatingAdsView>(R.id.floating_ads_view) }
        // The untyped, unknown and known entries each log their type in order, while the null
        // array element logs none, so four entries give three lines.
        assertEquals(listOf("null", "other", "activities_hang"),
                adLogs().filter { it.contains("ads_type") }.map { it.substringAfterLast("ads_type ") })
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anErrorCodeOrNoAdsShowNothing() {
        val activity = openWithAds("{\"code\":1,\"msg\":\"busy\",\"data\":[" + ad("new_user_gift") + "]}")
        // Polls for the logged non-zero code so that the checks below run after the reply was
        // handled, not before it arrived.
        waitFor { adLogs().find { it.contains("result = 1") } }
        assertNull(activity.findViewById(R.id.floating_ads_view))
        assertNull(ShadowDialog.getLatestDialog())

        backend?.stop()
        // With the backend stopped there is no reply to poll for, so settle waits a fixed time
        // instead.
        val none = openWithAds(null)
        settle()
        assertNull(none.findViewById(R.id.floating_ads_view))
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(none).nextStartedActivity)
    }
}
