/*
 * Sends a subscribe event by id and origin; SubscribeCallback declares no methods.
 */
package com.tencent.wegame.service.business

import framework.core.service.provider.IProvider

interface GameSubscribeProtocol : IProvider {

    fun sendSubscribeEvent(eventId: String, from: Int, callback: SubscribeCallback)

    interface SubscribeCallback {
    }
}
