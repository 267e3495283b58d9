/*
 * onInit builds one instance each of AppService and BuildConfigService and registers them with
 * ServiceManager under their protocol interfaces, so other modules look them up by interface.
 */
package com.tencent.wegame

import android.content.Context
import com.tencent.wegame.core.BuildConfigService
import com.tencent.wegame.service.business.AppServiceProtocol
import com.tencent.wegame.service.business.BuildConfigServiceProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The app module: registers the app-level services, [AppService] as [AppServiceProtocol] and
 * [BuildConfigService] as [BuildConfigServiceProtocol].
 */
class AppModuleImpl : ServiceModule {
    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(AppServiceProtocol::class.java, AppService())
        ServiceManager.getInstance().register(BuildConfigServiceProtocol::class.java, BuildConfigService())
    }
}
