/*
 * Provider contract exposing the build's integer client type and string app id.
 */
package com.tencent.wegame.service.business

import framework.core.service.provider.IProvider

interface BuildConfigServiceProtocol : IProvider {

    fun getClientType() : Int

    fun getAppId(): String

}
