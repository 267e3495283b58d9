/*
 * Provider contract for the RN module: it tells whether a fragment handles RN data or a named
 * bundle exists, and hands out the RN fragment class plus receiver and host objects typed as Any.
 */
package com.tencent.wegame.rn.api

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

interface FrameworkRNProtocol : IProvider {
    // 是否是RN数据的fragment处理
    fun isDataFragment(fragment: Fragment): Boolean

    // whether RN has this bundle
    fun hasBundle(bundleName: String): Boolean

    // 获取WGRNFragment的class
    fun getWGRNFragmentClass(): KClass<out Fragment>

    // 获取MSRReceiver实例
    fun getMSRReceiver(activity: FragmentActivity): Any

    // 获取RNHost实例
    fun getRNHost(): Any
}
