/*
 * Hands back a class rather than an instance, so the caller creates the fragment itself and
 * decides when.
 */
package com.tencent.wegame.main.individual_api

import androidx.fragment.app.Fragment
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

/**
 * The profile ("Me") module's service: gives the page shown by the Me tab. May be absent.
 */
interface IndividualProtocol : IProvider {
    fun getUserCenterFragmentClass(): KClass<out Fragment>
}
