/*
 * Reads the channel on each call from the manifest meta-data, using the Context that
 * AppContextHolder stores in the application's onCreate.
 */
package com.tencent.wegame.core

import infra.platform.foundation.util.AppInfoUtils

/**
 * The install channel of this build: the application meta-data "CHANNEL" in the manifest, or ""
 * when the build names none.
 */
object ChannelUtils {
    private const val META_CHANNEL = "CHANNEL"

    @JvmStatic
    fun getChannelId(): String = AppInfoUtils.getMetaData(AppContextHolder.getContext(), META_CHANNEL) ?: ""
}
