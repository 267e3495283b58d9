/*
 * Service module whose init registers a new ReportService under ReportServiceProtocol, so later
 * lookups of that protocol through ServiceManager get it.
 */
package com.tencent.wegame.report

import android.content.Context
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The report module: registers [ReportService] as the app's [ReportServiceProtocol]. It is part
 * of both the main and the lite (secondary process) module sets.
 */
class ReportModule : ServiceModule {
    /**
     * The context is not used, and each call passes a new ReportService with its own empty
     * start-time table.
     */
    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(ReportServiceProtocol::class.java, ReportService())
    }
}
