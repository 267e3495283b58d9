/*
 * Returns classes, not instances, so the host creates and configures each fragment itself.
 * getDataFragmentClass ignores type and answers Fragment for every value.
 */
package com.tencent.wegame

import androidx.fragment.app.Fragment
import com.tencent.wegame.core.WebViewFragment
import com.tencent.wegame.service.business.AppServiceProtocol
import kotlin.reflect.KClass

/**
 * Names the fragment classes the game hub hosts for its "game" tab (a web page given by the
 * "url" argument: [WebViewFragment]) and its "data" tab (the game's data/achievement page). The
 * build has no data page, so that one falls back to a plain [Fragment], which shows an empty page.
 */
class AppService : AppServiceProtocol {
    override fun getGameFragmentClass(): KClass<out Fragment> = WebViewFragment::class

    override fun getDataFragmentClass(type: Int): KClass<out Fragment> = Fragment::class
}
