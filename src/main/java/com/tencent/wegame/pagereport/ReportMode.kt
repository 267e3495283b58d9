/*
 * Each report mode is itself a PageReporter that forwards begin and end calls to a reporter
 * fetched from PageReportManager. Every constant gets a getter object naming which manager
 * property it reads, and that getter runs once per constant while the enum initializes.
 */
package com.tencent.wegame.pagereport

import android.content.Context

enum class ReportMode(workerGetter: () -> PageReporter) : PageReporter {
    PI(PiWorkerGetter),
    EI(EiWorkerGetter),
    EI_WITH_DURATION(EiWithDurationWorkerGetter),
    NONE(NoneWorkerGetter),
    ONLY_EI(OnlyEiWorkerGetter),
    ONLY_EI_WITH_DURATION(OnlyEiWithDurationWorkerGetter),
    ;

    object PiWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.piReporter
        }
    }

    object EiWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.eiReporter
        }
    }

    object EiWithDurationWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.eiWithDurationReporter
        }
    }

    object NoneWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.noneReporter
        }
    }

    object OnlyEiWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.onlyEiReporter
        }
    }
    object OnlyEiWithDurationWorkerGetter : () -> PageReporter {
        override fun invoke(): PageReporter {
            return PageReportManager.onlyEiWithDurationReporter
        }
    }

    /**
     * Evaluated once when the enum class initializes, so later reassignments of
     * PageReportManager's reporter properties do not reach existing constants.
     */
    private val worker = workerGetter()

    /**
     * Pure delegation; a mode adds no behaviour of its own.
     */
    override fun reportVisibleBegin(context: Context, page: PageInfo) {
        worker.reportVisibleBegin(context, page)
    }

    override fun reportVisibleEnd(context: Context, page: PageInfo) {
        worker.reportVisibleEnd(context, page)
    }
}
