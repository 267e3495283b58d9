/*
 * Process-wide singleton holding the parsed boot config. Until refresh runs, config is an empty
 * object and every getValue returns "".
 */
package com.tencent.wegame.splash.boot

import com.tencent.wegame.service.business.ConfigServiceProtocol
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import org.json.JSONObject

/**
 * The boot configuration: the JSON object the app configuration holds under [CONFIG_KEY]
 * (splash and start-up switches). [refresh] reads its newest value; [getValue] reads one entry
 * ("" when missing).
 */
class BootConfigManager private constructor() {

    /**
     * Volatile, and each refresh swaps in a whole new object, so readers on other threads never
     * see a half-built config.
     */
    @Volatile
    private var config = JSONObject()

    fun refresh() {
        // A missing config service and a missing value both become "", which gives an empty
        // config.
        val raw = ServiceManager.getService(ConfigServiceProtocol::class.java)?.getNewestValue(CONFIG_KEY) ?: ""
        // Malformed JSON also leaves an empty config, not the previous one.
        config = try {
            if (raw.isEmpty()) JSONObject() else JSONObject(raw)
        } catch (e: Exception) {
            LogUtil.e(TAG, "bad boot config: $e")
            JSONObject()
        }
        LogUtil.i(TAG, "boot config entries: " + config.length())
    }

    fun getValue(key: String): String = config.optString(key, "")

    companion object {
        const val CONFIG_KEY = "boot_config"
        private const val TAG = "BootConfigManager"
        private val instance = BootConfigManager()

        @JvmStatic
        fun getInstance(): BootConfigManager = instance
    }
}
