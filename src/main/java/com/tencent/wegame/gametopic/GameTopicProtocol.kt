/*
 * Returns a fragment class, not an instance, so the caller creates the fragment itself whenever it
 * needs one.
 */
package com.tencent.wegame.gametopic

import androidx.fragment.app.Fragment
import framework.core.service.provider.IProvider
import kotlin.reflect.KClass

/**
 * The game topic module's service: gives the paged topic view of the recommend tab. May be absent.
 */
interface GameTopicProtocol : IProvider {
    fun getGameTopicViewPagerFragment(): KClass<out Fragment>
}
