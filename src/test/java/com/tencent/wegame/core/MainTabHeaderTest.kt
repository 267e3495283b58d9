/*
 * Checks the main tab header controller on an inflated main_tab_header layout: which entries the
 * home tab shows, how sign-in clicks store the sign time in preferences, and how the red point
 * reacts to login. It also checks how loadSignIcon swaps two WebP images. Further tests cover the
 * top-page action bar's title and BeanDispatcher turning beans into items through LabelParser.
 * Asynchronous results are awaited by a local waitFor that advances the main looper in 100 ms
 * steps.
 */
package com.tencent.wegame.core

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.fire.gamer.R
import com.tencent.wegame.bean.BeanDispatcher
import com.tencent.wegame.framework.common.utils.PreferenceUtils
import com.tencent.wegame.main.TopPageActionBarView
import com.tencent.wegame.service.business.LoginServiceProtocol
import framework.core.list.bridge.LabelParser
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainTabHeaderTest {
    @get:Rule
    val data = TemporaryFolder()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Inflated with no parent, so the header is in no window until a test sets it as content.
     */
    private val header = LayoutInflater.from(activity).inflate(R.layout.main_tab_header, null)

    private fun visibility(id: Int) = header.findViewById<View>(id).visibility

    /**
     * Reads the SIGN_SET_SP key with 0 as the default, so 0 means no sign time has been stored
     * yet.
     */
    private fun storedSignTime() = PreferenceUtils.get(activity, "SIGN_SET_SP", "", 0L)

    @Test
    fun theHomeHeaderShowsOnlyTheEntriesThatHaveAService() {
        // The test expects all four entries to stay GONE for the home tab here.
        MainTabHeaderController(activity, header, TabType.home).setupTabViews()
        assertEquals(View.GONE, visibility(R.id.searchId))
        assertEquals(View.GONE, visibility(R.id.scaningId))
        assertEquals(View.GONE, visibility(R.id.signId))
        assertEquals(View.GONE, visibility(R.id.messageId))
    }

    @Test
    fun signInClicksAreDebouncedAndTheSignTimeIsStoredOnceClicked() {
        val controller = MainTabHeaderController(activity, header, TabType.home)
        controller.setupTabViews()
        controller.showSignRedPoint()
        // Setting a time before any click only holds it; the stored value stays 0.
        controller.setSignTime(500)
        assertEquals(0L, storedSignTime())

        // The click stores the held 500. While logged out the red point stays visible, and
        // isClickAllowed turns false right after, which is the debounce.
        header.findViewById<View>(R.id.signId).performClick()
        assertEquals(500L, storedSignTime())
        assertEquals(View.VISIBLE, visibility(R.id.sign_redpoint))
        assertFalse(controller.isClickAllowed())

        // After a click, each new time is stored at once.
        controller.setSignTime(700)
        assertEquals(700L, storedSignTime())
    }

    @Test
    fun aLoggedInSignInClickClearsTheRedPoint() {
        // After logging in, the same click hides the red point as INVISIBLE, not GONE.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        val controller = MainTabHeaderController(activity, header, TabType.home)
        controller.setupTabViews()
        controller.showSignRedPoint()
        header.findViewById<View>(R.id.signId).performClick()
        assertEquals(View.INVISIBLE, visibility(R.id.sign_redpoint))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSignIconShowsItsImageThenSwitchesToTheOther() {
        // Writes a lossless WebP of size by size pixels into the temporary folder and returns its
        // path, so the two images differ only by width.
        fun webp(size: Int) = File(data.root, "sign$size.webp").apply {
            outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, it) }
        }.path
        activity.setContentView(header)
        val sign = header.findViewById<ImageView>(R.id.signId)
        MainTabHeaderController(activity, header, TabType.home).loadSignIcon(webp(8), 0, webp(16), 0)
        // The 8-pixel image must appear first, then be replaced by the 16-pixel one.
        waitFor { (sign.drawable as? WebpDrawable)?.takeIf { it.intrinsicWidth == 8 } }
        waitFor { (sign.drawable as? WebpDrawable)?.takeIf { it.intrinsicWidth == 16 } }
    }

    /**
     * Runs up to 100 rounds, each advancing the main looper by 100 ms of looper time and sleeping
     * 20 ms of real time for other threads. It returns the first non-null result, or fails after
     * about 10 seconds of looper time.
     */
    private fun <T : Any> waitFor(what: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theTopPageBarShowsItsTitle() {
        val bar = TopPageActionBarView(activity)
        bar.setTitleText("News")
        // Walks the whole view tree; single() fails if the bar holds any other TextView.
        val title = allViews(bar).filterIsInstance<TextView>().single()
        assertEquals("News", title.text.toString())
        assertEquals(Color.WHITE, title.currentTextColor)
    }

    @Test
    fun beansBecomeItemsThroughTheLabelParserAndOthersAreSkipped() {
        // The parser is registered for Number only: 1 and 2L become items, while null and the
        // String yield none and are skipped.
        LabelParser.register(Number::class.java) { _, bean -> "item $bean" }
        val dispatcher = BeanDispatcher(activity)
        dispatcher.dispatchAll(listOf(1, null, "no item for text", 2L))
        assertEquals(2, dispatcher.getItemCount())
        assertEquals("item 1", dispatcher.getItem(0))
        assertEquals("item 2", dispatcher.getItem(1))
        // Reading past the last item returns null rather than throwing.
        assertNull(dispatcher.getItem(2))
    }

    /**
     * Depth-first, each parent before its children.
     */
    private fun allViews(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
