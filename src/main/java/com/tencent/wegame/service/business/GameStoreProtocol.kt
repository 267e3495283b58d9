/*
 * Provider contract for the game store: it returns fragment classes for the shop, container and
 * achievement screens, a GameSubscribeProtocol instance and a GameTabsRedPointHelper.
 */
package com.tencent.wegame.service.business

import androidx.fragment.app.Fragment
import com.tencent.wegame.gamestore.GameTabsRedPointHelper
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

interface GameStoreProtocol : IProvider {

    fun getGameShopFragmentClass(): KClass<out Fragment>

    fun getGameContainerFragmentClass(): KClass<out Fragment>

    fun getGameAchievementFragmentClass(): KClass<out Fragment>

    fun getGameSubscribeService(): GameSubscribeProtocol

    fun getGameTabsRedPointHelper():GameTabsRedPointHelper
}
