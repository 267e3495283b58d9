/*
 * Each ServerDomain carries the ServerConfig server type that CoreContext.create passes on to
 * ServiceRequestBuilder to pick its Retrofit.
 */
package com.tencent.wegame.core

/**
 * Core settings: the backend domains core requests go to, each served by one of the
 * [ServerConfig] servers.
 */
object CoreConfig {
    enum class ServerDomain(val serverType: ServerConfig.ServerType) {
        /** The app version check. */
        APP_VERSIONCHECK(ServerConfig.ServerType.APP_VERSIONCHECK)
    }
}
