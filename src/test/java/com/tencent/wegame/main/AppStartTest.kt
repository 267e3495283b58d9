/*
 * Checks what application start leaves behind under Robolectric, where the test application is the
 * app's own CoreApplication: services registered with ServiceManager, report events, app state and
 * page visibility logging, and the module factory. Reports are observed by reading ShadowLog
 * messages under their tags. EventTracerTest runs with its own configuration, a plain Application,
 * and removes service entries only for the duration of its test body. ReactNativeStartTest also
 * has its own configuration and sets a system property for the whole class.
 */
package com.tencent.wegame.main

import android.content.ComponentCallbacks2
import com.tencent.wegame.DelegateApplication
import com.tencent.wegame.LogConfig
import com.tencent.wegame.framework.common.module.ModuleFactory
import com.tencent.wegame.service.business.AccessibilityServiceProtocol
import com.tencent.wegame.service.business.AppServiceProtocol
import com.tencent.wegame.service.business.ConfigServiceProtocol
import com.tencent.wegame.service.business.LoginServiceProtocol
import com.tencent.wegame.service.business.PublishMomentServiceProtol
import com.tencent.wegame.service.business.ReportServiceProtocol
import com.tencent.wegame.service.business.WGVideoPlayerServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol
import infra.platform.service.manager.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Messages logged under the Report tag, one per reported event.
     */
    private fun reports() = ShadowLog.getLogsForTag("Report").map { it.msg }

    @Test
    fun startRegistersTheServicesTheMainScreenCalls() {
        assertTrue(RuntimeEnvironment.getApplication() is CoreApplication)
        // Each protocol the main screen calls must resolve to a registered service; the simple
        // name labels any that is missing.
        for (protocol in listOf(ReportServiceProtocol::class.java, ConfigServiceProtocol::class.java,
                SessionServiceProtocol::class.java, LoginServiceProtocol::class.java,
                PublishMomentServiceProtol::class.java, AppServiceProtocol::class.java,
                AccessibilityServiceProtocol::class.java, WGVideoPlayerServiceProtocol::class.java)) {
            assertNotNull(protocol.simpleName, ServiceManager.get(protocol))
        }
        assertFalse(ServiceManager.get(SessionServiceProtocol::class.java).isUserLoggedIn)
        // Start reports launch_report while no user is logged in.
        assertTrue(reports().any { it.startsWith("event=launch_report") })
    }

    @Test
    fun trimMemoryIsReportedAtEveryLevel() {
        val app = RuntimeEnvironment.getApplication()
        // These platform levels are 80 and 20. Both are reported in call order, so the filter
        // yields exactly two messages in that order.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        val trims = reports().filter { it.startsWith("event=ApplicationOnTrimMemory") }
        assertEquals(2, trims.size)
        assertTrue(trims[0].contains("level=80"))
        assertTrue(trims[1].contains("level=20"))
    }

    @Test
    fun appStateChangesAreTimedOnlyWhileTheLiveTabIsSelected() {
        // the selected tab is kept statically: an earlier test's main screen may have left the live tab on
        MainActivity::class.java.getDeclaredField("isOnMainTab").apply { isAccessible = true }.setBoolean(null, false)
        // setup then stop takes a plain activity into the foreground and back out, logging both
        // state changes. With the live tab flag off, no 03002002 report is made.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().stop()
        val states = ShadowLog.getLogsForTag("ReportLogger").map { it.msg }
        assertTrue(states.contains("onAppStateChanged(fg=true)"))
        assertTrue(states.contains("onAppStateChanged(fg=false)"))
        assertFalse(reports().any { it.contains("03002002") })
    }

    @Test
    fun pageVisibilityIsReportedFromResumeToPause() {
        // Resume begins the page visibility report and pause ends it, and each message names the
        // activity class.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().pause()
        assertEquals(listOf("[PI] [reportPageVisibleBegin] page=android.app.Activity",
                "[PI] [reportPageVisibleEnd] page=android.app.Activity"),
                ShadowLog.getLogsForTag("PageReport").map { it.msg })
    }

    @Test
    fun modulesAreCreatedByNameAndAbsentOnesSkipped() {
        // A module class found on the classpath is created; a name with no class gives null
        // instead of an exception.
        assertNotNull(ModuleFactory.create("com.tencent.wegame.main.feeds.MainFeedsModule", arrayOf(), arrayOf()))
        assertNull(ModuleFactory.create("com.tencent.wegame.search.SearchModuleInterfaceImpl", arrayOf(), arrayOf()))
    }
}

/**
 * A plain Application: no start registers services. Other classes may share this sandbox, so the
 * report service their start registered is taken out for this test and put back after it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventTracerTest {
    @Test
    fun anEventWithNoReportServiceIsDropped() {
        // Reads both private maps of the default ServiceManager by reflection, so the report
        // service can be removed from each and the removed values kept in order.
        val maps = listOf("services", "serviceClasses").map {
            @Suppress("UNCHECKED_CAST")
            ServiceManager::class.java.getDeclaredField(it).apply { isAccessible = true }
                .get(ServiceManager.getDefault()) as MutableMap<Class<*>, Any>
        }
        val taken = maps.map { it.remove(ReportServiceProtocol::class.java) }
        try {
            // Constructing CoreApplication directly, without its start, leaves the report service
            // absent.
            CoreApplication()
            assertNull(ServiceManager.get(ReportServiceProtocol::class.java))
            // Tracing with no report service must log nothing under Report rather than fail.
            LogConfig.tracer.trace(RuntimeEnvironment.getApplication(), "launch_report", null)
            assertTrue(ShadowLog.getLogsForTag("Report").isEmpty())
        } finally {
            // Only entries that existed are put back; a null from remove means that map held none.
            maps.zip(taken).forEach { (map, service) -> service?.let { map[ReportServiceProtocol::class.java] = it } }
        }
    }
}

/** With `app.useRn` the start takes the React Native delegate. Its own sandbox, so the flag is read afresh. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.framework_rn"])
class ReactNativeStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun useRn() {
            // Set before this class's sandbox starts the application, so start reads it and takes
            // the React Native delegate. It is cleared afterwards so later classes start plain.
            System.setProperty("app.useRn", "true")
        }

        @AfterClass
        @JvmStatic
        fun plain() {
            System.clearProperty("app.useRn")
        }
    }

    @Test
    fun theReactNativeHostHoldsTheAppsPackages() {
        // Reads the private applicationLike field of DelegateApplication by reflection; it must be
        // a CoreRNApplicationLike.
        val like = DelegateApplication::class.java.getDeclaredField("applicationLike").apply { isAccessible = true }
            .get(RuntimeEnvironment.getApplication()) as CoreRNApplicationLike
        // The host's package names must equal the application's twelve declared packages, as the
        // same list.
        assertEquals(12, like.rnPackages.size)
        assertEquals(like.rnPackages, like.reactNativeHost.packageNames)
    }
}
