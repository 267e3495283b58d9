/*
 * Turns an ordered list of tab states into the fragment classes and argument bundles for a paged
 * game view. buildPages walks the tabs in order and picks a fragment for each tab type. It fills
 * each Bundle from the query parameters of the incoming uri, or, for a data tab that points at a
 * loaded React Native bundle, mostly from that tab's own scheme, and keys each bundle by the tab's
 * position. findTabIndex maps a tab type back to its position so a caller can choose the starting
 * page.
 */
package com.tencent.wegame.moment.helper

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.tencent.wegame.core.SwitchPageData
import com.tencent.wegame.moment.MomentFragment
import com.tencent.wegame.moment.MomentIds
import com.tencent.wegame.moment.helper.MomentTabState
import com.tencent.wegame.moment.fmmoment.GameFeedFragment
import com.tencent.wegame.moment.fminfo.GameInfoFragment
import com.tencent.wegame.rn.api.FrameworkRNProtocol
import com.tencent.wegame.rn.api.RnIntentKeys
import com.tencent.wegame.service.business.AppServiceProtocol
import ext.common.foundation.log.LogUtils
import infra.platform.service.manager.ServiceManager

object MomentFragmentFactory {
    private val logger = LogUtils.Logger("MomentMainFragment")

    /**
     * fragments gets one entry per tab, in tab order, while args gets entries only for recognised
     * types. For example, tabs typed [MOMENT, unknown, GAME] give three fragments and args keys 0
     * and 2.
     */
    fun buildPages(context: Context, source: Int, tabsState: ArrayList<MomentTabState>, uri: Uri?)
            : SwitchPageData {
        val fragments = ArrayList<Any>()
        val args = LinkedHashMap<Int, Bundle>()

        var index = 0
        tabsState.forEach { tab ->
            val type = tab.gameTab?.type
            when {
                // A tab with a null gameTab has a null type and ends up in the else branch.
                type == GameTabType.MOMENT.value -> {
                    fragments.add(GameFeedFragment::class)
                    val bundle = Bundle()
                    // The feed tab receives gameId as an int, while the info tab below receives it
                    // as a string that is left out when empty.
                    putIntQueryParam(bundle, uri, "gameId")
                    putIntQueryParam(bundle, uri, "from")
                    args[index] = bundle
                }

                type == GameTabType.INFO.value -> {
                    fragments.add(GameInfoFragment::class)
                    val bundle = Bundle()
                    putQueryParam(bundle, uri, "gameId")
                    putIntQueryParam(bundle, uri, "from")
                    args[index] = bundle
                }

                type == GameTabType.DATA.value -> {
                    var bundle = Bundle()
                    var consumed = false
                    // A data tab becomes an RN fragment only if all of these hold: its scheme uses
                    // the app page scheme (new or old), the host is rn, the path is /create, and
                    // the RN service reports the named bundle as loaded.
                    if (tab.gameTab != null && !TextUtils.isEmpty(tab.gameTab?.scheme)) {
                        val schemeUri = Uri.parse(tab.gameTab?.scheme)
                        if (schemeUri.scheme == context.resources.getString(MomentIds.app_page_scheme)
                                || schemeUri.scheme == context.resources.getString(MomentIds.app_page_scheme_old)) {
                            if ("rn" == schemeUri.host && "/create" == schemeUri.path) {
                                val bundleId = schemeUri.getQueryParameter(RnIntentKeys.bundleKey)
                                val bundleProtocol = ServiceManager.findService(FrameworkRNProtocol::class.java)
                                val isLoaded = bundleProtocol?.hasBundle(bundleId)
                                // isLoaded is null when the RN service is not found, which counts
                                // as not loaded.
                                if (isLoaded != null && isLoaded) {
                                    fragments.add(
                                        ServiceManager.findService(FrameworkRNProtocol::class.java)
                                            .getWGRNFragmentClass()
                                    )
                                    // All incoming uri parameters are copied as strings first, so
                                    // the scheme values written next overwrite keys with the same
                                    // name. gameId and from are always replaced by ints, which are
                                    // 0 when the scheme lacks them.
                                    uri?.queryParameterNames?.forEach { paramName ->
                                        bundle.putString(paramName, uri.getQueryParameter(paramName))
                                    }
                                    putQueryParam(bundle, schemeUri, RnIntentKeys.entryKey)
                                    putQueryParam(bundle, schemeUri, RnIntentKeys.bundleKey)
                                    putQueryParam(bundle, schemeUri, RnIntentKeys.paramKey)
                                    putIntQueryParam(bundle, schemeUri, "gameId")
                                    putIntQueryParam(bundle, schemeUri, "from")
                                    consumed = true
                                }
                            }
                        }
                    }
                    // Used when there is no scheme or it is not a loaded RN bundle: the data
                    // fragment chosen by source, with its arguments taken from the incoming uri.
                    if (!consumed) {
                        fragments.add(
                            ServiceManager.findService(AppServiceProtocol::class.java).getDataFragmentClass(source)
                        )
                        putIntQueryParam(bundle, uri, "gameId")
                        putIntQueryParam(bundle, uri, "tabId")
                        putIntQueryParam(bundle, uri, "areaId")
                        putIntQueryParam(bundle, uri, "from")
                        putQueryParam(bundle, uri, "areaName")
                        putQueryParam(bundle, uri, "roleName")
                        putQueryParam(bundle, uri, "imageUrl")
                        bundle.putBoolean("bgSensor", true)
                    }
                    args[index] = bundle
                }

                type == GameTabType.GAME.value -> {
                    fragments.add(
                        ServiceManager.findService(AppServiceProtocol::class.java)
                            .getGameFragmentClass()
                    )
                    val bundle = Bundle()
                    putQueryParam(bundle, uri, "url")
                    putIntQueryParam(bundle, uri, "gameId")
                    putIntQueryParam(bundle, uri, "tabId")
                    putIntQueryParam(bundle, uri, "gameType")
                    putIntQueryParam(bundle, uri, "from")
                    bundle.putBoolean("hasTab", false)
                    bundle.putBoolean("bgSensor", true)
                    args[index] = bundle
                }

                else -> {
                    // A fragment is still added so that positions stay aligned with tabsState, but
                    // no args entry is created for this tab.
                    fragments.add(MomentFragment::class)
                    logger.error("fragment config error")
                }
            }

            // index advances for every tab, unknown ones included, so each args key equals the
            // tab's position.
            index++
        }

        return SwitchPageData(fragments, args)
    }

    /**
     * Skips null or empty values, so the key is absent rather than empty; a null uri adds nothing.
     */
    private fun putQueryParam(bundle: Bundle, uri: Uri?, paramName: String) {
        val kParam = uri?.getQueryParameter(paramName)
        if (!TextUtils.isEmpty(kParam)) {
            bundle.putString(paramName, kParam)
        }
    }

    /**
     * Returns the position of the first tab whose type equals source. Returns 0 when nothing
     * matches or the list is empty, so the first page is the fallback. For example, types [INFO,
     * MOMENT] with source MOMENT give 1.
     */
    fun findTabIndex(source: Int, tabsState: ArrayList<MomentTabState>): Int {
        var index = 0
        tabsState.forEach { tab ->
            if (tab.gameTab != null && tab.gameTab?.type == source) {
                return index
            }
            index++
        }

        return 0
    }

    // Missing or non-numeric values are stored as 0
    private fun putIntQueryParam(bundle: Bundle, uri: Uri?, paramName: String) {
        val kParam = uri?.getQueryParameter(paramName)
        bundle.putInt(paramName, kParam?.toIntOrNull() ?: 0)
    }
}
