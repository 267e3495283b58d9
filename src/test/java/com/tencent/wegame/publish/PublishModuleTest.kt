/*
 * Robolectric tests of the publish module: vote card factories registered by scene, fetching the
 * publish config once a user logs in, what a config without data or a failed fetch does to the
 * flags, and the phone verification dialogs. serve writes the config JSON under a temporary
 * folder, starts BackendStandIn over it, and points the ServerConfig backend URL property at it.
 * It also redirects standard output into requests, so configRequests can count the request lines
 * printed there. stopBackend undoes all three after each test. pass mixes fake looper time with
 * short real sleeps, because replies arrive from network threads.
 */
package com.tencent.wegame.publish

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.fire.gamer.backend.BackendStandIn
import base.framework.card.registry.VoteCardRegistry
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.service.business.bean.VoteCardBuilderBean
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegame.service.business.PublishMomentServiceProtol
import infra.platform.service.manager.ServiceManager
import org.junit.After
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PublishModuleTest {
    @get:Rule
    val data = TemporaryFolder()
    /**
     * Stays null when a test never calls serve, hence the safe call in stopBackend.
     */
    private var backend: BackendStandIn? = null
    private val requests = ByteArrayOutputStream()
    /**
     * Kept so stopBackend can restore the real stream; without that, later tests would print into
     * this test's buffer.
     */
    private val stdout = System.out
    private val configPath = "proxy/index/wegameapp_publish/get_publish_config"

    private fun serve(json: String?) {
        if (json != null) File(data.root, "$configPath.json").apply { parentFile!!.mkdirs() }.writeText(json)
        // Redirected before the backend starts, so its first printed request is captured; with
        // autoflush, each println reaches the buffer at once.
        System.setOut(PrintStream(requests, true))
        // start returns the port the backend listens on, and that port goes into the URL below.
        val port = BackendStandIn(data.root, 0).also { backend = it }.start()
        System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
    }

    @After
    fun stopBackend() {
        System.setOut(stdout)
        backend?.stop()
        System.clearProperty(ServerConfig.BACKEND_URL_PROPERTY)
    }

    /**
     * Counts each printed line that names the config path, so one fetch counts once as long as
     * each request is printed on one line.
     */
    private fun configRequests() = requests.toString().lines().count { it.contains(configPath) }

    /** Lets [seconds] of main-looper time pass, giving the network threads real time as well. */
    private fun pass(seconds: Long) {
        // Ten steps per second: pass(6) gives 60 steps of 100 ms of looper time, each followed by
        // 20 ms of real sleep so a reply from another thread can land. That is about 1.2 seconds
        // of wall time in all.
        repeat((seconds * 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun service() = ServiceManager.get(PublishMomentServiceProtol::class.java)

    private fun login() = ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")

    @Test
    fun startRegistersTheVoteCardFactoriesByScene() {
        val context = RuntimeEnvironment.getApplication()
        val registry = VoteCardRegistry.getInstance()
        assertEquals("lego_scene_new", registry.create(context, VoteCardBuilderBean(), "lego_scene_new")!!.scene)
        assertEquals("lego_scene_modify", registry.create(context, VoteCardBuilderBean(), "lego_scene_modify")!!.scene)
        // An unknown scene still gets a card, with a null scene, rather than null from create.
        assertNull(registry.create(context, VoteCardBuilderBean(), "other")!!.scene)
    }

    @Test
    fun theConfigIsFetchedOnceTheUserLogsIn() {
        serve("{\"result\":0,\"data\":{\"video_dis_switch\":0,\"moment_white_switch\":1,\"is_moment_write\":0}}")
        PublishModule.setVideoEnabled(false)
        PublishModule.setMomentWhiteListed(false)
        // Six seconds pass before login without any config request.
        pass(6)
        assertEquals(0, configRequests())

        // Login triggers exactly one fetch. Served values of 0 for video_dis_switch and
        // is_moment_write still give true for the video button and for isCheckMoment. Another six
        // seconds bring no second fetch.
        login()
        pass(6)
        assertEquals(1, configRequests())
        assertTrue(service().isVideoBtnShow())
        assertTrue(service().isMomentWhite())
        assertTrue(service().isCheckMoment())
        pass(6)
        assertEquals(1, configRequests())
    }

    @Test
    fun aConfigWithoutDataTurnsEverythingOffAndAFailureKeepsTheFlags() {
        serve("{\"result\":0}")
        PublishModule.setVideoEnabled(true)
        PublishModule.setMomentWhiteListed(true)
        PublishModule.setMomentWriteEnabled(true)
        // A reply without data clears the video and white-list flags, while isCheckMoment stays
        // true even though moment write was set on.
        service().fetchConfig()
        pass(2)
        assertFalse(service().isVideoBtnShow())
        assertFalse(service().isMomentWhite())
        assertTrue(service().isCheckMoment())

        // With the file deleted, the second fetch fails but still counts as a request, and the
        // video flag set just before stays on.
        File(data.root, "$configPath.json").delete()
        PublishModule.setVideoEnabled(true)
        service().fetchConfig()
        pass(2)
        assertEquals(2, configRequests())
        assertTrue(service().isVideoBtnShow())
    }

    /**
     * Reads from the latest dialog, so after a dialog replaces another, the helper reads the new
     * one.
     */
    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun theVerifyDialogLeadsToTheVerifyMethodDialogOrCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        service().showCheckDialog(activity)
        val first = ShadowDialog.getLatestDialog()
        assertEquals("Please verify your phone number before posting.", text(R.id.dialog_content).text.toString())
        assertEquals("Continue", text(R.id.action_positive).text.toString())
        text(R.id.action_negative).performClick()
        assertFalse(first.isShowing)

        service().showCheckDialog(activity)
        // Continue opens a second dialog for the verify method, and that dialog's positive button
        // has empty text.
        text(R.id.action_positive).performClick()
        val method = ShadowDialog.getLatestDialog()
        assertEquals("Send the verification SMS to +86 10000000000.", text(R.id.dialog_content).text.toString())
        assertEquals("", text(R.id.action_positive).text.toString())
        text(R.id.action_negative).performClick()
        assertFalse(method.isShowing)
    }
}
