/*
 * Checks that pinned entries from the top-feeds request are placed above the home feed, and that a
 * cover image event is posted only in the right cases. Each test first stages backend answers
 * through FeedsTestSupport: top for pinned entries and list for the ordinary feed. It then opens
 * the screen and polls until the titles or cover events appear. Cover events arrive over the
 * default EventBus into CoverCatcher, which is registered for the span of each test only. Cover
 * pictures are real PNG files written into the per-test temporary folder.
 */
package com.tencent.wegame.main.feeds

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.tencent.wegame.framework.common.event.CoverImageEvent
import com.tencent.wegame.framework.common.event.CoverSource
import com.tencent.wegame.main.feeds.FeedsTestSupport.Companion.news
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/** B2: pinned entries above the home feed and the blurred header cover. */
@RunWith(RobolectricTestRunner::class)
class PinnedFeedsTest {
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Built fresh on the temporary folder for every test, started in setUp and stopped in
     * tearDown, so every call on it needs setUp to have run.
     */
    private lateinit var s: FeedsTestSupport
    private val covers = CoverCatcher()

    class CoverCatcher {
        // A copy-on-write list, so the test thread can read events safely whichever thread
        // EventBus delivers them on.
        val events = CopyOnWriteArrayList<CoverImageEvent>()

        @Subscribe
        fun onCover(event: CoverImageEvent) {
            events.add(event)
        }
    }

    @Before
    fun setUp() {
        s = FeedsTestSupport(data.root).also { it.start() }
        // Registered after the support has started and unregistered before it stops, so only
        // events posted during this test are caught.
        EventBus.getDefault().register(covers)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(covers)
        s.stop()
    }

    /**
     * Writes a 200x120 PNG named cover.png, split at x = 100 into two solid colour halves, and
     * returns its absolute path for use as an entry's cover.
     */
    private fun picture(): String {
        val image = BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 200) for (y in 0 until 120) image.setRGB(x, y, if (x < 100) 0xff0000 else 0x0000ff)
        return File(data.root, "cover.png").also { ImageIO.write(image, "png", it) }.absolutePath
    }

    @Test
    fun pinnedEntriesGoOnTopAndTheirPictureBecomesTheBlurredCover() {
        s.top(news("t1", "Pinned", cover = picture()))
        s.list(news("n1", "First"))
        val feeds = s.feeds(s.open())
        // On the app's first run the pinned entries come a second after their answer.
        s.waitFor { s.list(feeds).adapter?.itemCount?.takeIf { it == 1 } }
        // The first list entry is shown alone first; only after that is the top-feeds request
        // logged.
        s.waitFor { s.requests("feeds/get_top_feeds").firstOrNull() }
        assertEquals(listOf("First"), s.titles(feeds))
        // The pinned entry is then merged in at the front.
        assertEquals(listOf("Pinned", "First"), s.waitFor(50) { s.titles(feeds).takeIf { it.size == 2 } })
        // Checked as a raw JSON substring, so key order and spacing in the request body matter.
        assertTrue(s.requests("feeds/get_top_feeds").single().contains("\"tgpid\":0,\"page_type\":1"))

        // The pinned entry's picture comes back as a home-page cover with a non-empty bitmap.
        val cover = s.waitFor(50) { covers.events.firstOrNull() }
        assertEquals(CoverSource.HOME_PAGE.value, cover.source)
        assertTrue(cover.bitmap.width > 0 && cover.bitmap.height > 0)
    }

    @Test
    fun withoutPinnedEntriesABigFirstEntryGivesTheCoverThatTheHomePageShowsUnderItsHeader() {
        // An empty pinned list, so the first list entry alone decides the cover.
        s.top()
        // The entry staged with layout "4" is the one the test name calls big.
        s.list(news("n4", "Big", layout = "4", cover = picture()))
        val activity = s.open()
        val feeds = s.feeds(activity)
        s.waitFor(50) { s.titles(feeds).takeIf { it == listOf("Big") } }
        val cover = s.waitFor(50) { covers.events.firstOrNull() }
        assertEquals(CoverSource.HOME_PAGE.value, cover.source)
        val home = s.home(activity).requireView()
        // Compared by identity: the bitmap drawn in home_cover must be the very object carried by
        // a posted event, not an equal copy.
        val shown = (home.findViewById<ImageView>(R.id.home_cover).drawable as BitmapDrawable).bitmap
        assertTrue(covers.events.any { it.bitmap === shown })
        assertTrue(home.findViewById<View>(R.id.weGameId).isShown)
    }

    @Test
    fun aSmallFirstEntryGivesNoCover() {
        s.top()
        s.list(news("n1", "Small", cover = picture()))
        val feeds = s.feeds(s.open())
        s.waitFor(50) { s.titles(feeds).takeIf { it == listOf("Small") } }
        // Lets time pass so that a late cover event would have arrived before the check that none
        // did.
        s.pass(1000)
        assertTrue(covers.events.isEmpty())
    }
}
