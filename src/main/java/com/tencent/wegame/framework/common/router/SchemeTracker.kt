package com.tencent.wegame.framework.common.router

import android.content.Context
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Reports the app-scheme links the app handles itself (deep links and pushes), as event
 * [EVENT_SCHEME_OPENED] with the link as property "scheme".
 */
object SchemeTracker {
    const val EVENT_SCHEME_OPENED = "scheme_opened"

    @JvmStatic
    fun onSchemeOpened(context: Context, scheme: String) {
        val properties = Properties()
        properties.setProperty("scheme", scheme)
        ServiceManager.getService(ReportServiceProtocol::class.java)?.traceEvent(context, EVENT_SCHEME_OPENED, properties)
    }
}
