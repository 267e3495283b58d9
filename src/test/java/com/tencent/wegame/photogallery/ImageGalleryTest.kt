/*
 * Robolectric tests of the image gallery screens and the image watcher service. They cover the
 * gallery route with its page index and thumbnail strip, the one-image and no-image cases, and the
 * like and comment footer of LikeCommentImgGalleryActivity, which reports clicks to a handler
 * registered with launch. They also cover the count formatting whose output the footer shows, and
 * the watcher layer placed over an activity's content. open builds an activity and then idles the
 * main looper, so work posted during setup has run before the checks. likeIntent builds the footer
 * screen's intent without going through launch.
 */
package com.tencent.wegame.photogallery

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fire.gamer.R
import com.tencent.wegame.framework.common.format.CountFormatter
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.photogallery.imagewatch.ImageWatcherService
import com.tencent.wegame.service.business.imagegallery.ImageWatcherProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageGalleryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records the order in which the handler is called; JUnit builds a new instance per test, so
     * it starts empty each time.
     */
    private val calls = mutableListOf<String>()

    private fun <T : ImageGalleryActivity> open(type: Class<T>, intent: Intent) =
        Robolectric.buildActivity(type, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * fromPageKey selects which registered handler, if any, the screen uses; the tests pass feed
     * and nobody to cover both cases.
     */
    private fun likeIntent(key: String, info: LikeCommentInfo?) =
        Intent(app, LikeCommentImgGalleryActivity::class.java).putExtra("images", "http://localhost/a.png")
            .putExtra("fromPageKey", key).putExtra("likeCommentInfo", info)

    @Test
    fun galleryRouteShowsTheGivenImagesWithPageIndexAndThumbnails() {
        // images is a comma-separated list and index counts from zero: index=1 opens the second of
        // three images, shown as 2/3.
        assertTrue(AppRouter.getInstance().open(app, "gamer://image_gallery?images=http://localhost/a.png,http://localhost/b.png,http://localhost/c.png&index=1"))
        val activity = open(ImageGalleryActivity::class.java, shadowOf(app).nextStartedActivity).get()
        val pager = activity.findViewById<ViewPagerFixed>(R.id.img_pager)
        val index = activity.findViewById<TextView>(R.id.img_index)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals("2/3", index.text.toString())
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.img_top).childCount)

        val strip = activity.findViewById<RecyclerView>(R.id.img_thumbnails)
        assertEquals(View.VISIBLE, strip.visibility)
        // findViewHolderForAdapterPosition gives null for positions not bound, so the strip must
        // already be laid out when a thumbnail is read.
        val thumb = { i: Int -> strip.findViewHolderForAdapterPosition(i)!!.itemView }
        // The selected thumbnail gets a background and hides its unselected_bg overlay; the other
        // thumbnails have no background and show the overlay.
        assertTrue(thumb(1).background != null)
        assertEquals(View.INVISIBLE, thumb(1).findViewById<View>(R.id.unselected_bg).visibility)
        assertNull(thumb(0).background)
        assertEquals(View.VISIBLE, thumb(0).findViewById<View>(R.id.unselected_bg).visibility)

        pager.currentItem = 2
        assertEquals("3/3", index.text.toString())
        // Setting currentItem updates the index text at once; the looper is idled so the strip
        // catches up before a thumbnail is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        thumb(0).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals("1/3", index.text.toString())

        activity.findViewById<View>(R.id.img_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oneImageHasNoThumbnailsAndNoImagesClosesTheGallery() {
        // An index of 9, given as a string and past the end of one image, still yields 1/1.
        val one = open(ImageGalleryActivity::class.java, Intent().putExtra("images", "http://localhost/a.png").putExtra("index", "9")).get()
        assertEquals(View.GONE, one.findViewById<View>(R.id.img_thumbnails).visibility)
        assertEquals("1/1", one.findViewById<TextView>(R.id.img_index).text.toString())
        // An intent with no images makes the gallery finish during setup.
        assertTrue(open(ImageGalleryActivity::class.java, Intent()).get().isFinishing)
    }

    @Test
    fun likeCommentFooterGoesThroughTheSourcePagesHandler() {
        val handler = object : LikeActionHandler {
            // The handler answers at once through the listener, as a source page would after its
            // own request: like reports 12344 and not liked, comment reports 4.
            override fun onLikeClick(view: View, listener: LikeActionHandler.LikeCountListener) {
                calls += "like"; listener.onLikeChanged(12344, false)
            }
            override fun onCommentClick(view: View, listener: LikeActionHandler.LikeCountListener) {
                calls += "comment"; listener.onCommentChanged(4)
            }
        }
        // launch registers the handler under the key feed and starts the screen on index 1 of two
        // images, shown as 2/2.
        LikeCommentImgGalleryActivity.launch(app, listOf("http://localhost/a.png", "http://localhost/b.png"), 1, "feed", LikeCommentInfo(12345, true, 3), handler)
        val controller = open(LikeCommentImgGalleryActivity::class.java, shadowOf(app).nextStartedActivity)
        val activity = controller.get()
        assertEquals("2/2", activity.findViewById<TextView>(R.id.img_index).text.toString())
        val like = activity.findViewById<TextView>(R.id.like)
        val comment = activity.findViewById<TextView>(R.id.comment)
        // 12345 is shown as 1.2万: counts of ten thousand and more are cut to one decimal, not
        // rounded, as 12999 giving 1.2万 in countsAbove10000AreShortened also shows.
        assertEquals("1.2万", like.text.toString())
        assertTrue(like.isSelected)
        assertEquals("3", comment.text.toString())

        activity.findViewById<View>(R.id.like_layout).performClick()
        activity.findViewById<View>(R.id.comment_layout).performClick()
        assertEquals(listOf("like", "comment"), calls)
        assertFalse(like.isSelected)
        assertEquals("4", comment.text.toString())

        // After the screen is destroyed, a new screen for the same key gets no click listener, so
        // the registered handler does not outlive its screen.
        controller.destroy()
        val again = open(LikeCommentImgGalleryActivity::class.java, likeIntent("feed", LikeCommentInfo(1, false, 0))).get()
        assertFalse(again.findViewById<View>(R.id.like_layout).hasOnClickListeners())
    }

    @Test
    fun footerWithoutHandlerOnlyShowsLikesAndWithoutInfoStaysEmpty() {
        val activity = open(LikeCommentImgGalleryActivity::class.java, likeIntent("nobody", LikeCommentInfo(9999, false, 3))).get()
        // Without a handler, the like count below ten thousand shows in full, the comment text
        // stays empty and the like area takes no clicks.
        assertEquals("9999", activity.findViewById<TextView>(R.id.like).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.comment).text.toString())
        assertFalse(activity.findViewById<View>(R.id.like_layout).hasOnClickListeners())

        val bare = open(LikeCommentImgGalleryActivity::class.java, likeIntent("nobody", null)).get()
        // Without a LikeCommentInfo, no footer views are added at all.
        assertEquals(0, bare.findViewById<ViewGroup>(R.id.img_footer).childCount)
    }

    @Test
    fun countsAbove10000AreShortened() {
        // A negative count becomes 0, 10000 drops the zero decimal to 1万, and 300000000 moves to
        // the larger unit.
        assertEquals(listOf("0", "1000", "1万", "1.2万", "3亿"),
            listOf(-1, 1000, 10000, 12999, 300000000).map { CountFormatter.format(it) })
    }

    @Test
    fun imageWatcherServiceFromTheStartShowsImagesOverAScreen() {
        val watcher = ServiceManager.get(ImageWatcherProtocol::class.java)
        assertTrue(watcher is ImageWatcherService)
        // Before initImageWatcher the service has no screen, so show adds nothing and must not
        // throw.
        watcher.show(0, listOf("http://localhost/a.png")) // not bound to a screen yet: nothing

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        watcher.initImageWatcher(activity)
        // An empty list adds no layer.
        watcher.show(0, emptyList())
        assertEquals(0, content.childCount)
        // Position 5 is past the end of two entries, so the layer opens on the last one, index 1;
        // the null entry still counts as a page.
        watcher.show(5, listOf("http://localhost/a.png", null))
        val layer = content.getChildAt(0) as ViewPagerFixed
        assertEquals(2, layer.adapter!!.count)
        assertEquals(1, layer.currentItem)

        // Back removes the layer instead of finishing the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, content.childCount)
        assertFalse(activity.isFinishing)
    }
}
