/*
 * Hands back a class rather than a fragment, so the caller creates the launcher page and manages
 * its lifecycle.
 */
package com.tencent.wegame.launcher.api

import androidx.fragment.app.Fragment
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

/**
 * The game launcher (booster) module's service: gives the page of the launcher tab. May be absent.
 */
interface WGLauncherProtocol : IProvider {
    fun getLauncherFragmentClass(): KClass<out Fragment>
}
