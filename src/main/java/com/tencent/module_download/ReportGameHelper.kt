/*
 * Copies four fields of a ReportGameParam into string properties and passes them, with the
 * application context, to the registered ReportServiceProtocol.
 */
package com.tencent.module_download

import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.main.download_api.ReportGameParam
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Reports what happened to a game's apk (from 3: downloaded, from 4: launched) to the report
 * service as the "report_game" event.
 */
object ReportGameHelper {
    fun report(param: ReportGameParam) {
        val properties = Properties()
        properties.setProperty("game_id", param.game_id.toString())
        properties.setProperty("area_id", param.area_id.toString())
        properties.setProperty("type", param.type.toString())
        properties.setProperty("from", param.from.toString())
        // When no report service is registered the call is skipped, and nothing is queued or
        // retried.
        ServiceManager.findService(ReportServiceProtocol::class.java)
            ?.traceEvent(AppContextHolder.getContext(), "report_game", properties)
    }
}
