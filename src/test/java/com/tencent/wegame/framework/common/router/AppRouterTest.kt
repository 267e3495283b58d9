package com.tencent.wegame.framework.common.router

import com.tencent.wegame.core.WebViewActivity
import com.tencent.wegame.main.MainActivity
import com.tencent.wegame.service.business.LoginServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppRouterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val router = AppRouter.getInstance()

    /**
     * Pops the next started intent, so each call returns a different one, or null when none is
     * left.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    private fun screenOf(intent: android.content.Intent) = intent.resolveActivity(app.packageManager).className

    @Test
    fun appPagesOpenByHostWithTheirQueryAsExtras() {
        assertTrue(router.open(app, "gamer://wg_homepage/live_page?from=push"))
        val intent = started()
        assertEquals(MainActivity::class.java.name, screenOf(intent))
        assertEquals("push", intent.getStringExtra("from"))

        // The url query value is percent-decoded before it becomes the extra.
        assertTrue(router.open(app, "gamer://web?url=http%3A%2F%2Flocalhost%2Fa"))
        assertEquals("http://localhost/a", started().getStringExtra("url"))
    }

    @Test
    fun webLinksOpenInTheWebScreenAndUnknownPagesOpenNothing() {
        assertTrue(router.open(app, "https://localhost/news"))
        val intent = started()
        assertEquals(WebViewActivity::class.java.name, screenOf(intent))
        assertEquals("https://localhost/news", intent.getStringExtra("url"))

        assertFalse(router.open(app, "gamer://no_such_page"))
        assertFalse(router.open(app, "other://wg_homepage"))
        // Neither refused open may have started an activity.
        assertNull(started())
    }

    @Test
    fun confirmLoginOpensThePageOnlyForALoggedInUser() {
        val uri = "gamer://wg_homepage/mine_page?confirm_login=1"
        assertFalse(router.open(app, uri))
        assertNull(started())

        // After the login service is initialized, the same uri opens MainActivity.
        ServiceManager.get(LoginServiceProtocol::class.java).init("wx", "10001")
        assertTrue(router.open(app, uri))
        assertEquals(MainActivity::class.java.name, screenOf(started()))
    }
}
