/*
 * Drives a download-button controller, taken from ServiceManager, against a local HTTP server
 * inside a Robolectric activity. The tests check the button states it reports, the label it shows,
 * the files it stores, its toasts and the report lines it logs. Each test binds the controller to
 * a WGProgressButton with a callback that appends every state given to onButtonClick to states. It
 * then clicks through startDownload for game id 7 and the GAME package, and waits for a state by
 * idling the main looper. Files to serve are written under the temporary folder; the server starts
 * lazily on first use and is stopped after each test.
 */
package com.tencent.module_download

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import base.common.download.DownloadTask
import com.fire.gamer.Backend
import com.fire.gamer.backend.BackendStandIn
import com.fire.gamer.waitFor
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController
import com.tencent.wegame.framework.common.view.progressbutton.ButtonUIController.ButtonState
import com.tencent.wegame.framework.common.view.progressbutton.WGProgressButton
import com.tencent.wegame.main.download_api.DownloadButtonCallback
import com.tencent.wegame.main.download_api.DownloadButtonController
import com.tencent.wegame.main.download_api.DownloadServiceProtocol
import com.tencent.wegame.main.download_api.ReportGameParam
import infra.platform.service.manager.ServiceManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest
import java.time.Duration
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DownloadButtonTest {
    /**
     * Root folder for the files the server returns; JUnit deletes it after each test.
     */
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Rule whose serve call answers a store path with a fixed JSON body; only the reservation test
     * uses it.
     */
    @get:Rule
    val store = Backend()
    /**
     * Stays null until port is first read, so stopBackend stops a server only when some test
     * started one.
     */
    private var backend: BackendStandIn? = null
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val button = WGProgressButton(activity).also { activity.setContentView(it) }
    /**
     * Every state passed to onButtonClick, in order. Tests compare the whole list, so it must
     * start empty or be cleared first.
     */
    private val states = mutableListOf<ButtonState>()
    /**
     * Fetched once per test instance; tests that need an independent item ask ServiceManager for a
     * fresh one the same way.
     */
    private val controller: DownloadButtonController = ServiceManager.get(DownloadServiceProtocol::class.java)
            .getAPKDownloadItem(ButtonUIController())
    /**
     * Supplies a custom label only for STOP_DOWNLOAD, with the progress embedded: progress 0 gives
     * the label checked in the failed-download test. It returns null for every other state.
     */
    private val callback = object : DownloadButtonCallback {
        override fun getButtonText(button: ButtonState, progress: Int) =
                if (button == ButtonState.STOP_DOWNLOAD) "继续(已下载$progress%)" else null

        override fun onButtonClick(button: ButtonState) {
            states += button
        }
    }

    /**
     * Port 0 lets the server pick a free port, and start()'s result becomes the port in urls. The
     * instance is kept in backend so stopBackend can stop it.
     */
    private val port by lazy { BackendStandIn(data.root, 0).also { backend = it }.start() }

    /** Serves [bytes] (when given) for [path] from the backend stand-in; returns its url. */
    private fun serve(path: String, bytes: ByteArray?): String {
        // The file is stored as path plus .json, e.g. files/game.apk.json. With null bytes nothing
        // is written, so the url has no file until a later call writes one.
        bytes?.let { File(data.root, "$path.json").apply { parentFile!!.mkdirs() }.writeBytes(it) }
        return "http://localhost:$port/$path"
    }

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * Polls up to 400 rounds of 10 ms sleeps. Each round first runs pending main-looper tasks so
     * callbacks reach states, then checks only the latest state, so a state that is passed through
     * and replaced before the check is missed.
     */
    private fun waitFor(state: ButtonState) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (states.lastOrNull() == state) return
            Thread.sleep(10)
        }
        throw AssertionError("never reached $state, states: $states")
    }

    /**
     * Starts the task with game id 7 and a declared size of 1000 by default; the storage test
     * passes Long.MAX_VALUE instead.
     */
    private fun click(task: DownloadTask, size: Long = 1000) =
            controller.startDownload(activity, button, 7, GAME, size, ReportGameParam().apply { game_id = 7 }, task)

    /**
     * Registers the package in the shadow package manager and broadcasts PACKAGE_ADDED. It then
     * advances the main looper by 1.1 seconds so that tasks posted with up to that delay also run.
     */
    private fun install(packageName: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$packageName")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }

    /**
     * Messages logged under the Report tag, which is how the tests see report events.
     */
    private fun reports() = ShadowLog.getLogsForTag("Report").map { it.msg }

    /**
     * Lowercase hex with two digits per byte, the form set on DownloadTask.md5.
     */
    private fun md5Of(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun downloadFetchesTheApkIntoAppStorageThenInstallsAndOpensOnlyForItsOwnPackage() {
        // Seeded, so the same 300000 bytes are served on every run.
        val apk = Random(1).nextBytes(300_000)
        val task = DownloadTask(serve("files/game.apk", apk)).apply { md5 = md5Of(apk) }
        controller.bindButton(button, 1, false, GAME, task, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        assertEquals("下载", button.text.toString())

        click(task)
        waitFor(ButtonState.INSTALL_APP)
        // The whole list is compared, so an extra or repeated state fails the test.
        assertEquals(listOf(ButtonState.PREPARE_DOWNLOAD, ButtonState.DOWNLOADING, ButtonState.INSTALL_APP), states)
        assertEquals("安装", button.text.toString())
        // single() requires exactly one file in filesDir/download.
        val stored = File(app.filesDir, "download").listFiles()!!.single()
        assertTrue(stored.name.endsWith(".apk"))
        assertArrayEquals(apk, stored.readBytes())
        // The report after a finished download carries from=3; the later click on the installed
        // app must log one with from=4.
        assertTrue(reports().any { it.startsWith("event=report_game") && it.contains("from=3") && it.contains("game_id=7") })

        // A click in INSTALL_APP must start a view intent for the APK type, and its data uri must
        // come from the content provider authority.
        click(task)
        val installer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("com.tencent.tgp.provider", installer.data!!.authority)

        // Installing an unrelated package must leave the button in INSTALL_APP; only installing
        // GAME moves it to OPEN_APP.
        install("com.other.game")
        assertEquals(ButtonState.INSTALL_APP, states.last())
        install(GAME)
        assertEquals(ButtonState.OPEN_APP, states.last())
        assertEquals("打开", button.text.toString())

        click(task)
        assertTrue(reports().any { it.startsWith("event=report_game") && it.contains("from=4") })

        // A new button for the same game finds the app installed.
        states.clear()
        ServiceManager.get(DownloadServiceProtocol::class.java).getAPKDownloadItem(ButtonUIController())
                .bindButton(WGProgressButton(activity), 1, false, GAME, task, callback)
        waitFor(ButtonState.OPEN_APP)
    }

    @Test
    fun noNetworkRefusesWithItsToast() {
        val task = DownloadTask(serve("files/game.apk", byteArrayOf(1, 2, 3)))
        controller.bindButton(button, 1, false, GAME, task, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        // Cleared only after binding, so the bind still sees a network. The click must then toast
        // and add no state.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        click(task)
        assertEquals(app.getString(com.fire.gamer.R.string.no_network_1), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(ButtonState.PREPARE_DOWNLOAD), states)
    }

    @Test
    fun downloadIsRefusedWhenStorageLacksRoom() {
        val task = DownloadTask(serve("files/game.apk", byteArrayOf(1, 2, 3)))
        controller.bindButton(button, 1, false, GAME, task, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        // Long.MAX_VALUE as the size can't fit in storage, so the click must stop before
        // DOWNLOADING.
        click(task, size = Long.MAX_VALUE)
        assertEquals(app.getString(com.fire.gamer.R.string.a_p_k_download_item), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(ButtonState.PREPARE_DOWNLOAD), states)
    }

    @Test
    fun failedDownloadPausesWithItsToastAndResumesOnTheNextClick() {
        // Null bytes leave late.apk unserved, so the first attempt fails.
        val task = DownloadTask(serve("files/late.apk", null))
        controller.bindButton(button, 1, false, GAME, task, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        click(task)
        waitFor(ButtonState.STOP_DOWNLOAD)
        assertEquals(app.getString(com.fire.gamer.R.string.download_failed), ShadowToast.getTextOfLatestToast())
        // Zero progress passes through the callback's STOP_DOWNLOAD label.
        assertEquals("继续(已下载0%)", button.text.toString())

        // Writing the file now lets the second click resume and finish.
        serve("files/late.apk", byteArrayOf(4, 5, 6))
        click(task)
        waitFor(ButtonState.INSTALL_APP)
    }

    @Test
    fun fileWithTheWrongMd5IsDiscarded() {
        // "00" can never equal the 32-character hex of a real digest, so verification must fail.
        val task = DownloadTask(serve("files/game.apk", byteArrayOf(1, 2, 3))).apply { md5 = "00" }
        controller.bindButton(button, 1, false, GAME, task, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        click(task)
        // The lambda makes this resolve to the imported waitFor rather than the private one, which
        // only looks at the last state. It waits until three states have been recorded.
        waitFor { states.takeIf { it.size == 3 } }
        assertEquals(listOf(ButtonState.PREPARE_DOWNLOAD, ButtonState.DOWNLOADING, ButtonState.PREPARE_DOWNLOAD), states)
        assertEquals(app.getString(com.fire.gamer.R.string.download_md5_mismatch), ShadowToast.getTextOfLatestToast())
        // The file that failed the check must be gone from storage.
        assertTrue(File(app.filesDir, "download").listFiles()!!.isEmpty())
    }

    @Test
    fun itemReboundToAnotherUrlNoLongerFollowsTheOldDownload() {
        val old = DownloadTask(serve("files/old.apk", byteArrayOf(1, 2, 3)))
        controller.bindButton(button, 1, false, GAME, old, callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        // Cleared after each bind so that only states recorded after the rebinding count.
        states.clear()
        // The same controller is rebound on a new button to new.apk, so it should no longer follow
        // old.apk.
        controller.bindButton(WGProgressButton(activity), 1, false, GAME, DownloadTask(serve("files/new.apk", byteArrayOf(4))), callback)
        waitFor(ButtonState.PREPARE_DOWNLOAD)
        states.clear()

        val elsewhere = WGProgressButton(activity)
        // A fresh item with no callback downloads old.apk on another button; the rebound
        // controller must record nothing from it.
        ServiceManager.get(DownloadServiceProtocol::class.java).getAPKDownloadItem(ButtonUIController()).run {
            bindButton(elsewhere, 1, false, GAME, old, null)
            // Runs the work posted by bindButton before the download starts.
            shadowOf(Looper.getMainLooper()).idle()
            startDownload(activity, elsewhere, 7, GAME, 1000, ReportGameParam(), old)
        }
        // The other item has no callback to record states, so the test waits on that button's
        // label instead.
        waitFor { elsewhere.text.toString().takeIf { it == "安装" } }
        assertEquals(emptyList<ButtonState>(), states)
    }

    @Test
    fun reservationTogglesAndReachesTheStore() {
        // The store answers the subscribe call with result 0.
        store.serve("proxy/index/wegameapp_store_main/subscribe_game" to """{"result":0}""")
        val task = DownloadTask("")
        // Kind 2 binds as a reservation, and the state is reported at once, with no looper idling
        // needed.
        controller.bindButton(button, 2, false, GAME, task, callback)
        assertEquals(listOf(ButtonState.PREPARE_RESERVATION), states)
        assertEquals("预约", button.text.toString())
        // The click flips the button to ALREADY_RESERVED before the store answers, and the report
        // carries is_subscribe=1.
        click(task)
        assertEquals(ButtonState.ALREADY_RESERVED, states.last())
        assertEquals("已预约", button.text.toString())
        assertTrue(reports().last().startsWith("event=04007007") && reports().last().contains("is_subscribe=1"))
        // Waits for the GameSubscribe log of the store's result, so the request is finished before
        // the second click.
        waitFor { ShadowLog.getLogsForTag("GameSubscribe").firstOrNull { it.msg.startsWith("game 7 subscribe from 1: result 0") } }
        // The second click cancels the reservation and reports is_subscribe=2.
        click(task)
        assertEquals(ButtonState.PREPARE_RESERVATION, states.last())
        assertTrue(reports().last().contains("is_subscribe=2"))

        // Binding with true starts the button as already reserved.
        controller.bindButton(button, 2, true, GAME, task, callback)
        assertEquals(ButtonState.ALREADY_RESERVED, states.last())
    }

    companion object {
        /**
         * Package name used when binding, downloading and installing in every test.
         */
        const val GAME = "com.example.game"
    }
}
