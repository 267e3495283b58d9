/*
 * Runs the home feed end to end: a local backend answers each request path from a JSON file under
 * dir, MainActivity starts against it, and the helpers find the feed fragment, its RecyclerView
 * and bound rows. start must run before open. It writes the tab config, copies System.out into an
 * in-memory buffer so backend request lines can be searched, starts the backend on a free port and
 * points the app at it through a system property. stop undoes all three. Replies come on other
 * threads, so every lookup goes through waitFor, which alternates main-looper runs with real
 * sleeps.
 */
package com.tencent.wegame.main.feeds

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fire.gamer.backend.BackendStandIn
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The home feed as the app shows it: the backend stand-in serves JSON files from [dir] (the tab
 * config puts the feed tab first), MainActivity starts, and the feed page is its tab "0".
 * Requests the backend gets are kept in [requests].
 */
class FeedsTestSupport(private val dir: File) {
    /**
     * Null until start sets it, so stop's safe call does nothing if the backend was never created.
     */
    private var backend: BackendStandIn? = null
    /**
     * Holds a copy of everything printed after start; requests and the waitFor timeout message
     * search it line by line.
     */
    private val out = ByteArrayOutputStream()
    /**
     * Captured at construction so stop can put the real stream back after the copying stream.
     */
    private val stdout = System.out

    fun start() {
        // A single tab of type 101, which is why the feed page is the fragment tagged "0".
        file("app/bottom_tab_config", """{"result":0,"list":[{"type":101,"name":"Recommend","param":"{\"topic_id\":\"1\"}"}]}""")
        System.setOut(PrintStream(TeeStream(stdout, out), true))
        // Port 0 lets the backend pick a free port, and start returns the one it bound.
        val port = BackendStandIn(dir, 0).also { backend = it }.start()
        System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
    }

    fun stop() {
        backend?.stop()
        System.setOut(stdout)
        System.clearProperty(ServerConfig.BACKEND_URL_PROPERTY)
    }

    /** Serves [json] for [path]; null removes it (the backend answers 404). */
    fun file(path: String, json: String?) {
        val f = File(dir, "$path.json")
        // Creating parent folders lets paths such as feeds/get_recommend_feeds write into new
        // subfolders.
        if (json == null) f.delete() else f.apply { parentFile!!.mkdirs() }.writeText(json)
    }

    /**
     * finished=1 marks the last page, and strategy is written into the reply as given.
     */
    fun list(vararg entries: String, finished: Int = 0, strategy: Int = 2) =
        file("feeds/get_recommend_feeds", """{"result":0,"strategy":$strategy,"finished":$finished,"list":[${entries.joinToString(",")}]}""")

    fun top(vararg entries: String) = file("feeds/get_top_feeds", """{"result":0,"top_feeds":[${entries.joinToString(",")}]}""")

    /** Request lines the backend printed for [path]. */
    fun requests(path: String): List<String> =
        out.toString().lines().filter { it.startsWith("[backend] POST /$path ") }

    fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The home tab's page, which holds the feed list. */
    fun home(activity: MainActivity): HomeContainerFragment =
        waitFor { activity.supportFragmentManager.findFragmentByTag("0") as HomeContainerFragment? }

    fun feeds(activity: MainActivity): MainFeedsFragment =
        waitFor { home(activity).childFragmentManager.fragments.firstOrNull() as MainFeedsFragment? }

    fun list(fragment: MainFeedsFragment): RecyclerView =
        fragment.requireView().findViewById<com.tencent.wegame.framework.dslist.WGSmartRefreshRecyclerView>(R.id.feeds_refresh_list).recyclerView

    /** The rows of the list, each bound in a holder of its own (the list itself is left as laid out). */
    fun rows(fragment: MainFeedsFragment): List<View> {
        val rv = list(fragment)
        val adapter = rv.adapter ?: return emptyList()
        // Binding a new holder per position makes these rows detached copies, so reading them does
        // not touch the views the list has laid out.
        return (0 until adapter.itemCount).map { position ->
            @Suppress("UNCHECKED_CAST")
            val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            a.createViewHolder(rv, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView
        }
    }

    /** The titles of the rows the list shows now. */
    fun titles(fragment: MainFeedsFragment): List<String> =
        rows(fragment).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }

    /** Runs the main looper (real time passes for network threads) until [what] gives a value. */
    fun <T : Any> waitFor(advance: Long = 0, what: () -> T?): T {
        // At most 300 rounds of about 20 ms sleep each, so a wait gives up after roughly six
        // seconds of real time plus looper work.
        repeat(300) {
            // With advance set, each round moves looper time forward by that many ms, so delayed
            // posts run too; without it, only tasks already due run.
            if (advance > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advance)) else shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(20)
        }
        // On timeout, the error lists every backend request line, showing what the app asked for
        // before giving up.
        throw AssertionError("timed out; backend requests:\n" + out.toString().lines().filter { it.startsWith("[backend]") }.joinToString("\n"))
    }

    /** Lets [ms] of main-looper time pass, in steps, with real time for network threads. */
    fun pass(ms: Long) {
        // pass(1000) gives 20 steps of 50 ms; any remainder below 50 is dropped, so pass(30) does
        // nothing.
        repeat((ms / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Pulls the list down by 300 px and lets go. */
    fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 150f, 0))
        // The drag goes from y 10 to y 310, 300 px, in two moves 50 ms apart before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100f, 310f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100f, 310f, 0))
    }

    /**
     * The space after the id keeps one event id from matching a longer id that begins with it.
     */
    fun reports(id: String) = ShadowLog.getLogsForTag("Report").map { it.msg }.filter { it.startsWith("event=$id ") }

    private class TeeStream(private val a: java.io.OutputStream, private val b: java.io.OutputStream) : java.io.OutputStream() {
        override fun write(c: Int) {
            // Writes to the buffer are synchronized because the backend's threads and the test
            // thread print at the same time; the real stream is written first.
            a.write(c); synchronized(b) { b.write(c) }
        }

        override fun write(buf: ByteArray, off: Int, len: Int) {
            a.write(buf, off, len); synchronized(b) { b.write(buf, off, len) }
        }
    }

    companion object {
        /**
         * Each entry's publish time, in epoch seconds, is fixed when the string is built: two
         * hours before then for news.
         */
        fun news(id: String, title: String, layout: String = "1", comments: Int = 0, cover: String = "") =
            """{"layout_type":"$layout","base_info":{"content_id":"$id","content_type":1},"total_comment_count":$comments,""" +
                """"news_info":{"title":"$title","author":"Au","game_name":"Game","source_publish_time":${System.currentTimeMillis() / 1000 - 7200},"content_cover":"$cover"}}"""

        fun video(id: String, title: String, sec: Int) =
            """{"layout_type":"12","base_info":{"content_id":"$id","content_type":2},"total_comment_count":5,""" +
                """"video_info":{"title":"$title","video_sec":$sec,"source_publish_time":${System.currentTimeMillis() / 1000 - 120},"content_cover":""}}"""

        fun operate(id: String, title: String, link: String) =
            """{"layout_type":"3","base_info":{"content_id":"$id","content_type":3},"operate_info":{"title":"$title","label":"Event","content_cover":"","jump_url":"$link"}}"""
    }
}
