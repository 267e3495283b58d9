/*
 * Serves string config values in two ways: a cached copy that loadConfig fills, and a fresh read
 * of the preferences file on each call. Callers that use getValue must call loadConfig first,
 * because until then every key reads as "".
 */
package com.tencent.wegame.config

import android.content.Context
import android.content.SharedPreferences
import com.tencent.wegame.service.business.ConfigServiceProtocol
import infra.platform.foundation.log.LogUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Key -> value app configuration. The stored configuration lives in the SharedPreferences file
 * [PREFS_NAME]; [loadConfig] takes a snapshot of it, which [getValue] reads, while
 * [getNewestValue] reads the store itself (the snapshot when there is no Context). No server
 * fetch happens here (the app has no config request yet). Missing keys read as "".
 */
class ConfigService(context: Context?) : ConfigServiceProtocol {

    /**
     * Null when no Context was given; loadConfig then leaves the snapshot empty and getNewestValue
     * falls back to it.
     */
    private val prefs: SharedPreferences? =
        context?.applicationContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val values = ConcurrentHashMap<String, String>()

    override fun loadConfig() {
        val stored = prefs?.all ?: emptyMap<String, Any?>()
        // Clearing before refilling drops keys removed from the file since the last load. Values
        // of any stored type (Int, Boolean, string set) are kept as their toString text, and null
        // entries are skipped.
        values.clear()
        for ((key, value) in stored) {
            if (value != null) values[key] = value.toString()
        }
        LogUtil.i(TAG, "loadConfig: ${values.size} values")
    }

    override fun getValue(configKey: String): String {
        return values[configKey] ?: ""
    }

    override fun getNewestValue(configKey: String): String {
        val store = prefs ?: return getValue(configKey)
        return store.all[configKey]?.toString() ?: ""
    }

    companion object {
        private const val TAG = "ConfigService"
        const val PREFS_NAME = "wegame_config"
    }
}
