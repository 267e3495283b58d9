/*
 * Offers two report entry points. The general one passes the properties straight to the report
 * service with the context from ResourceUtils. The feed overload builds its three-property set and
 * delegates to the general one.
 */
package com.tencent.wegame.core.report

import com.tencent.wegame.framework.common.res.ResourceUtils
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/**
 * Reports a user event with properties through the registered [ReportServiceProtocol] (nothing
 * happens when no report service is registered).
 */
object ReportHelper {
    @JvmStatic
    fun report(eventId: String, properties: Properties?) {
        ServiceManager.get(ReportServiceProtocol::class.java)
                ?.traceEvent(ResourceUtils.getContext(), eventId, properties)
    }

    /** Reports a feed event: the feed's game ("game_id"), the feed ("iid") and the list scene ("scene"). */
    @JvmStatic
    fun report(eventId: String, gameId: String, iid: String, scene: String) {
        // Properties rejects null values, and the non-null String parameters keep nulls out. For
        // example, game "1", iid "a" and scene "home" give exactly three entries.
        report(eventId, Properties().apply {
            setProperty("game_id", gameId)
            setProperty("iid", iid)
            setProperty("scene", scene)
        })
    }
}
