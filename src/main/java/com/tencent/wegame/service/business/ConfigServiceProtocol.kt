/*
 * Provider contract to load configuration and read string values by key through getValue or
 * getNewestValue.
 */
package com.tencent.wegame.service.business

import framework.core.service.provider.IProvider

interface ConfigServiceProtocol : IProvider {
    fun loadConfig()

    fun getValue(configKey: String): String

    fun getNewestValue(configKey: String): String
}
