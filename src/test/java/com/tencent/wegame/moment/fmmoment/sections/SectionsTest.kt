/*
 * Robolectric tests that open the game feed list in a FragmentActivity, give it the example feed
 * JSON through the Backend rule, and check the three cards it lays out. They check which content
 * view each card gets, what the title, video, forward, label and vote sections show, and what the
 * follow button and the video container do on click. cards() does the shared setup and returns the
 * cards only once layout yields exactly three. all, find and the View extensions walk the view
 * tree and read texts and visibility from it. JUnit builds a new instance per test, so each test
 * gets its own activity, which close() tears down.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fire.gamer.Backend
import com.fire.gamer.R
import com.fire.gamer.waitFor
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fmmoment.feeditem.FeedItemView
import com.tencent.wegame.moment.fmmoment.models.FeedUndefineBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SectionsTest {
    /**
     * The annotation goes on the getter because JUnit needs a public field or method for a rule,
     * and the backing field of a Kotlin property is private.
     */
    @get:Rule
    val backend = Backend()
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * setup() moves the activity through create, start and resume before any test code runs;
     * close() later takes it down in reverse order.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    @After
    fun close() {
        activity.pause().stop().destroy()
    }

    /** The cards of the example game feeds, in a game feed list opened as a hub tab opens it (just the game). */
    private fun cards(): List<FeedItemView> {
        // The feed response is served before the fragment is added, so the list's first request
        // already finds the example feeds.
        backend.serve("mwg_feeds_proxy/get_game_feeds" to File("examples/backend/mwg_feeds_proxy/get_game_feeds.json").readText())
        val fragment = GameFeedFragment().apply { arguments = Bundle().apply { putInt("gameId", 26); putInt("from", 1) } }
        // commitNow runs the transaction at once, so the fragment's view exists on the next line
        // and `fragment.view!!` does not fail.
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The walk visits a parent before its children, so first() is the outermost RecyclerView,
        // the feed list itself.
        val list = find<RecyclerView>(fragment.view!!).first()
        return waitFor {
            // Nothing lays the list out on its own here, so each attempt forces an exact 1080 by
            // 6000 measure and layout; the tall height leaves room for all three cards to be
            // bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 6000)
            // takeIf gives null for any count but three, so the wait goes on until the whole
            // example feed is on screen.
            find<FeedItemView>(list).takeIf { it.size == 3 }
        }
    }

    /**
     * This is a pre-order flattening: the view itself, then each child's subtree from left to
     * right; a view that is not a ViewGroup gives only itself. Example: a group with children A
     * and B, where B holds C, gives [group, A, B, C].
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * filterIsInstance also keeps subclasses of T, so find<View> returns every node.
     */
    private inline fun <reified T : View> find(view: View): List<T> = all(view).filterIsInstance<T>()

    /**
     * findViewById searches this view and its descendants; when the id is missing, reading text or
     * visibility throws, so each id is expected in the card.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * single() throws when a card holds no view of T or more than one, so each section type must
     * appear exactly once per card.
     */
    private inline fun <reified T : View> View.section() = find<T>(this).single()

    @Test
    fun gameFeedListShowsCardsWithTheContentOfTheirType() {
        val cards = cards()
        // The third card falls back to ContentUndefineView, whose text is the unsupported-type
        // string checked on the next line.
        assertEquals(listOf(ContentUgcView::class, ContentUgcView::class, ContentUndefineView::class), cards.map { it.contentView::class })
        assertEquals(context.getString(R.string.feed_undefine_text), cards[2].text(MomentViewIds.content_undefine_text))
    }

    @Test
    fun titleShowsTheAuthorAndTheFollowButtonFollowsThroughTheBackend() {
        val (lina, marco) = cards()
        assertEquals("Lina", lina.text(MomentViewIds.feed_title_name))
        assertEquals("Pinned", lina.text(MomentViewIds.feed_title_expose))
        assertEquals("", marco.text(MomentViewIds.feed_title_expose))
        assertEquals(true, lina.shown(MomentViewIds.feed_title_identity))
        assertEquals(false, marco.shown(MomentViewIds.feed_title_identity))
        assertEquals("Following", marco.text(MomentViewIds.feed_title_follow))

        // The first set_follow reply has result 0, so the label turns to Following. The second has
        // a nonzero result, and once the button is enabled again the label still reads Following,
        // so a failed request leaves the state as it was.
        backend.write("mwg_user_proxy/set_follow" to """{"result":0}""")
        lina.findViewById<View>(MomentViewIds.feed_title_follow).performClick()
        waitFor { lina.text(MomentViewIds.feed_title_follow).takeIf { it == "Following" } }
        backend.write("mwg_user_proxy/set_follow" to """{"result":5,"errmsg":"busy"}""")
        lina.findViewById<View>(MomentViewIds.feed_title_follow).performClick()
        waitFor { lina.findViewById<View>(MomentViewIds.feed_title_follow).takeIf { it.isEnabled } }
        assertEquals("Following", lina.text(MomentViewIds.feed_title_follow))
    }

    @Test
    fun ugcContentPlaysOrShowsThePromptAndOpensTheVideoList() {
        val (lina, marco) = cards()
        assertEquals("Best plays of the week", lina.text(MomentViewIds.content_video_text))
        assertEquals("Ranked highlights", lina.text(MomentViewIds.content_video_title))
        assertEquals("01:35", lina.text(MomentViewIds.content_video_duration))
        assertEquals(true, lina.shown(MomentViewIds.content_video_view))
        assertEquals(false, marco.shown(MomentViewIds.content_video_view))
        assertEquals("The author removed this video", marco.text(MomentViewIds.content_video_text))

        lina.findViewById<View>(MomentViewIds.content_video_container).performClick()
        // The click starts an activity whose data is the short video list route, with the card's
        // iid as a query parameter.
        val opened = shadowOf(activity.get()).nextStartedActivity.data!!
        assertEquals("ugc_short_video_list", opened.host)
        assertEquals("ugc_1001", opened.getQueryParameter("iid"))
    }

    @Test
    fun forwardLabelAndVoteSectionsShowOnlyWhatTheFeedHas() {
        val (lina, marco) = cards()
        assertEquals(View.GONE, lina.section<ForwardSimpleView>().visibility)
        assertEquals(View.VISIBLE, marco.section<ForwardSimpleView>().visibility)

        assertEquals("99+ developer posts", lina.text(MomentViewIds.feed_label_text))
        val avatars = lina.findViewById<ViewGroup>(MomentViewIds.feed_label_container)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), (0 until 3).map { avatars.getChildAt(it).visibility })
        assertEquals(View.GONE, marco.section<LabelSimpleView>().visibility)

        assertEquals("Which hero should get a buff?", lina.section<VoteSimpleView>().text(R.id.vote_card_title))
        // Marco's feed has no vote, so the RecyclerView inside the vote section is gone.
        assertEquals(View.GONE, find<RecyclerView>(marco.section<VoteSimpleView>()).single().visibility)
    }

    @Test
    fun undefinedContentShowsUnsupportedOrErrorText() {
        val view = ContentUndefineView(context)
        val text = view.findViewById<TextView>(MomentViewIds.content_undefine_text)

        // A bean with an iid gives the unsupported text; a bean without one gives the error text
        // instead.
        view.bind(FeedUndefineBean().apply { iid = "f1" })
        assertEquals(context.getString(R.string.feed_undefine_text), text.text.toString())

        view.bind(FeedUndefineBean())
        assertEquals(context.getString(R.string.feed_error_text), text.text.toString())
    }
}
