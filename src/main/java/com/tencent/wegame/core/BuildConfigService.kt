/*
 * Answers the build-constant protocol with two fixed values kept as compile-time constants in the
 * companion object, so Java and Kotlin code can also read APP_ID and CLIENT_TYPE directly.
 */
package com.tencent.wegame.core

import com.tencent.wegame.service.business.BuildConfigServiceProtocol

/**
 * Build constants of this app for server requests: the WeGame app id (the same id the APM
 * config of CoreApplicationLike uses) and the client type of the Android app.
 */
class BuildConfigService : BuildConfigServiceProtocol {
    override fun getClientType(): Int = CLIENT_TYPE

    override fun getAppId(): String = APP_ID

    companion object {
        const val APP_ID = "20010"
        /** Client type of the Android app. */
        const val CLIENT_TYPE = 2
    }
}
