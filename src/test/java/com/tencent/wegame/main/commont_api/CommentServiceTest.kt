/*
 * Exercises the comment service's input bar and comment list on a bare Activity, with a local
 * backend serving a JSON reply for each request path. Each test serves the replies it needs and,
 * unless it tests the logged-out case, logs in. It then builds a Page, which ties the bar and the
 * list to one thread and tab before creating their views. Actions are taps and typed text on those
 * views. Results are read back from the list adapter, the bar's views, toasts and LoginService log
 * lines. Replies arrive off the main thread, so checks poll with waitFor until the expected value
 * shows.
 */
package com.tencent.wegame.main.commont_api

import com.fire.gamer.Backend
import com.fire.gamer.waitFor
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.main.feeds.collect.CollectIconHelper
import com.tencent.wegame.service.business.CommentDefines
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentServiceTest {
    @get:Rule
    val backend = Backend()

    private fun serve(vararg files: Pair<String, String>) = backend.serve(*files)

    /**
     * Logs in with fixed values so the bar submits instead of asking for login; tests that skip
     * this call run logged out.
     */
    private fun login() = ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")

    /**
     * A getter, so each Page takes whatever instance ServiceManager returns at the time it is
     * built.
     */
    private val service get() = ServiceManager.get(CommentServiceProtocol::class.java)

    /** A screen holding the service's input bar (on thread 7 / channel s1, comment app 3) and comment list. */
    private inner class Page {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = service.activityPublishInputViewController
        val list = service.allCommentViewController
        val barView: View

        // The order matters: the bar gets its mode and target before the list takes it as an
        // argument and selects tab 3, and only then are both views created and added under one
        // FrameLayout root.
        init {
            val root = FrameLayout(activity).also { activity.setContentView(it) }
            bar.setInputMode(3)
            bar.sendComment(7, "s1", CommentDefines.TargetType.NEWS)
            list.setArgument(CommentDefines.TargetType.NEWS, "7", "s1", bar)
            list.selectTab(3)
            barView = bar.getInputViewController().createView(root).also { root.addView(it) }
            root.addView(list.adapter.createView(root))
        }

        fun send(text: String) {
            barView.findViewById<EditText>(R.id.input_edit).setText(text)
            barView.findViewById<View>(R.id.input_send).performClick()
        }

        fun praiseText() = barView.findViewById<TextView>(R.id.input_praise_count).text.toString()

        // Turns loadMore's callback into a return value: the lambda stores (hasError, hasMore) and
        // waitFor polls until it is set, so load blocks until one page answer is in.
        fun load(): Pair<Boolean, Boolean> {
            var result: Pair<Boolean, Boolean>? = null
            list.loadMore { hasError, hasMore -> result = hasError to hasMore }
            return waitFor { result }
        }
    }

    /**
     * True once the login service logged a force-login request, the sign that the bar refused to
     * submit.
     */
    private fun loginAsked() = ShadowLog.getLogsForTag("LoginService").any { it.msg.startsWith("askToForceLogin") }

    @Test
    fun aSubmittedCommentIsPostedAndShowsAtTheTopOfTheList() {
        serve("comment/get_comment_list" to """{"result":0,"comments":[{"comment_id":"c1","nick":"Ann","content":"first"}],"next":"","has_more":false,"total":1}""",
                "comment/submit_comment" to """{"result":0,"comment_id":"c2","nick":"Me","comment_count":2}""")
        login()
        val page = Page()
        // One comment with has_more false gives (false, false): no error and no further page.
        assertEquals(false to false, page.load())
        assertEquals(1, page.list.adapter.itemCount)

        page.send("nice read")
        // The sent comment is added without a reload, so the count reaching 2 shows it was
        // inserted.
        waitFor { page.list.adapter.itemCount.takeIf { it == 2 } }
        // Binds position 0 in a fresh holder to read the top row, which must be the comment just
        // sent and not the one loaded before it.
        val top = FrameLayout(page.activity).let { page.list.adapter.onCreateViewHolder(it, 0) }
        page.list.adapter.onBindViewHolder(top, 0)
        assertEquals("nice read", top.itemView.findViewById<TextView>(R.id.comment_content).text.toString())
        assertEquals("", page.bar.getEditor().text)
        // The count text follows comment_count from the submit reply, 2 here.
        assertEquals("评论 2", page.barView.findViewById<TextView>(R.id.input_comment_count).text.toString())
    }

    @Test
    fun praiseTogglesThroughTheSubmitCallback() {
        serve("praise/feed_praise" to """{"result":0}""")
        login()
        val page = Page()
        val told = mutableListOf<Boolean>()
        // The callback passes each changed attitude back to the praise controller, so the count
        // and activated state below follow the values it is told.
        page.bar.setSubmitCallback(object : SubmitCallback<Boolean> {
            override fun onSubmit(attitudeChanged: Boolean) {
                told.add(attitudeChanged)
                page.bar.getPraiseViewController().update(attitudeChanged)
            }
        })
        // The count the taps start from is 5: the first tap shows 6 and the second returns it to
        // 5.
        page.bar.setSelection(5, 1, 0)
        val praise = page.barView.findViewById<View>(R.id.input_praise_count)
        praise.performClick()
        waitFor { page.praiseText().takeIf { it == "赞 6" } }
        assertTrue(praise.isActivated)
        praise.performClick()
        waitFor { page.praiseText().takeIf { it == "赞 5" } }
        assertFalse(praise.isActivated)
        // The callback is told false on the first tap and true on the second, and the list keeps
        // that order.
        assertEquals(listOf(false, true), told)
    }

    @Test
    fun loggedOutTheBarAsksForLoginInsteadOfSubmitting() {
        serve("comment/submit_comment" to """{"result":0,"comment_id":"c2"}""", "praise/feed_praise" to """{"result":0}""")
        val page = Page()
        page.send("hello")
        assertTrue(loginAsked())
        page.barView.findViewById<View>(R.id.input_praise_count).performClick()
        // Nothing should arrive here, so instead of polling, the looper runs ten fixed rounds of
        // about 20 ms each.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(0, page.list.adapter.itemCount)
        assertEquals("赞 0", page.praiseText())
        // The typed text stays in the editor because the submit never went out.
        assertEquals("hello", page.bar.getEditor().text)
    }

    @Test
    fun collectShowsTheStateAndCollects() {
        serve("collect/get_collect_state" to """{"result":0,"collected":true}""", "collect/set_collect" to """{"result":0}""")
        login()
        val page = Page()
        page.bar.getCollectViewController().show()
        val layout = page.barView.findViewById<View>(R.id.input_collect_layout)
        assertEquals(View.VISIBLE, layout.visibility)
        // Binding asks the backend for n1's state, and the served collected true activates the
        // icon once the reply is in.
        CollectIconHelper.bind(page.activity, "n1", 1, layout)
        val icon = page.barView.findViewById<View>(R.id.input_collect_icon)
        waitFor { icon.isActivated.takeIf { it } }
        // Passing false uncollects: the icon turns off and the latest toast shows the cancel text.
        CollectIconHelper.collect(page.activity, "n1", 1, false, icon)
        waitFor { (!icon.isActivated).takeIf { it } }
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun errorCodesReachTheListAndTheUser() {
        serve("comment/get_comment_list" to """{"result":5,"errmsg":"busy"}""",
                "comment/submit_comment" to """{"result":1001,"errmsg":"too fast"}""")
        login()
        val page = Page()
        // A non-zero list result gives (true, true): an error, with hasMore still true.
        assertEquals(true to true, page.load())
        // The list must leave its loading state after the error so that later loads are not
        // blocked.
        assertFalse(page.list.isLoading)
        page.send("again")
        // The submit reply's errmsg becomes the toast text unchanged.
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "too fast" } }
        assertEquals(0, page.list.adapter.itemCount)
    }
}
