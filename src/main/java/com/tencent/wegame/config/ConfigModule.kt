/*
 * Plugs the config store into the service registry: when the module set is initialised, onInit
 * builds one ConfigService from the given Context and registers it under ConfigServiceProtocol.
 */
package com.tencent.wegame.config

import android.content.Context
import com.tencent.wegame.service.business.ConfigServiceProtocol
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The config module: registers [ConfigService] as the app's [ConfigServiceProtocol]. It is part
 * of both the main and the lite (secondary process) module sets.
 */
class ConfigModule : ServiceModule {
    override fun onInit(context: Context?) {
        ServiceManager.getInstance().register(ConfigServiceProtocol::class.java, ConfigService(context))
    }
}
