/*
 * Provider contract returning fragment classes, not instances: one for games and one for data,
 * picked by an integer type.
 */
package com.tencent.wegame.service.business

import androidx.fragment.app.Fragment
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

interface AppServiceProtocol : IProvider {
    /**
     * 获取游戏Fragment
     */
    fun getGameFragmentClass(): KClass<out Fragment>

    /**
     * 获取数据Fragment
     */
    fun getDataFragmentClass(type: Int): KClass<out Fragment>

}
