/*
 * Routes activity resume and pause events to page-visibility reporters. register adds one
 * LifecycleCallbacks instance to the Application. On resume that instance calls
 * reportVisibleBegin, and on pause reportVisibleEnd, through the activity's ReportMode, which
 * forwards to one of the six reporter properties here. Activities that do not implement PageInfo
 * are wrapped in a short-lived PageInfo named after their class and reported in PI mode. Each
 * reporter property can be replaced, but only before ReportMode is first used, since every mode
 * reads its reporter once.
 */
package com.tencent.wegame.pagereport

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import java.util.Properties

object PageReportManager {

    /**
     * A single shared instance; nothing here guards against it being registered with the
     * Application more than once.
     */
    private val lifecycleCallbacks = LifecycleCallbacks()

    /**
     * Default reporter for ReportMode.PI, which also covers every activity that does not implement
     * PageInfo; it only writes a debug log tagged PageReport with the page name. PI captures this
     * value when the enum initializes, so a replacement has to be assigned before then.
     */
    var piReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[PI] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[PI] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    /**
     * Default for EI; like the four below it only logs, and its mode reads it once at enum
     * initialization.
     */
    var eiReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[EI] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[EI] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    var eiWithDurationReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[EI_WITH_DURATION] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[EI_WITH_DURATION] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    var noneReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[NONE] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[NONE] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    var onlyEiReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[ONLY_EI] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[ONLY_EI] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    var onlyEiWithDurationReporter: PageReporter = object: PageReporter {
        override fun reportVisibleBegin(context: Context, page: PageInfo) {
            Log.d("PageReport", "[ONLY_EI_WITH_DURATION] [reportPageVisibleBegin] page=${page.pageName}")
        }

        override fun reportVisibleEnd(context: Context, page: PageInfo) {
            Log.d("PageReport", "[ONLY_EI_WITH_DURATION] [reportPageVisibleEnd] page=${page.pageName}")
        }
    }

    /**
     * Has to run with the Application before any reporting; until then no activity lifecycle event
     * reaches a reporter.
     */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Only resume and pause produce reports; the other callbacks do nothing.
     */
    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        // 未实现PageInfo的Activity按PI模式上报
        override fun onActivityPaused(activity: Activity?) {
            // An activity implementing PageInfo picks its own mode and is passed as both the
            // Context and the page, so its own pageName is what gets reported.
            if (activity is PageInfo) {
                activity.reportMode.reportVisibleEnd(activity, activity)
            } else if (activity != null){
                // A new wrapper is built for each event, so its pageName is the fully qualified
                // class name, for example com.example.MainActivity, and both property sets are
                // null.
                ReportMode.PI.reportVisibleEnd(activity, ActivityPausePage(activity))
            }
        }

        override fun onActivityResumed(activity: Activity?) {
            // Same dispatch as onActivityPaused, but marks the start of visibility; a null
            // activity is skipped.
            if (activity is PageInfo) {
                activity.reportMode.reportVisibleBegin(activity, activity)
            } else if (activity != null){
                ReportMode.PI.reportVisibleBegin(activity, ActivityResumePage(activity))
            }
        }

        /**
         * Behaves exactly like ActivityPausePage: fixed PI mode, null properties from
         * PageInfoDefaults, and the class name as page name.
         */
        class ActivityResumePage(private val activity: Activity) : PageInfo {
            override val reportMode: ReportMode
                get() = ReportMode.PI
            override val eventProperties: Properties?
                get() = PageInfo.PageInfoDefaults.defaultEventProperties(this)
            override val commonProperties: Properties?
                get() = PageInfo.PageInfoDefaults.defaultCommonProperties(this)
            override val pageName: String
                get() = activity.javaClass.name
        }

        class ActivityPausePage(private val activity: Activity) : PageInfo {
            override val reportMode: ReportMode
                get() = ReportMode.PI
            override val eventProperties: Properties?
                get() = PageInfo.PageInfoDefaults.defaultEventProperties(this)
            override val commonProperties: Properties?
                get() = PageInfo.PageInfoDefaults.defaultCommonProperties(this)
            override val pageName: String
                get() = activity.javaClass.name
        }
    }
}
