package com.tencent.wegame.framework.common.utils

import android.content.Context

/**
 * Small values kept in the app's SharedPreferences files: each call names the file and the key.
 * [put]/[get] store and read by the value's type (Boolean, Int, Long, Float, String).
 */
object PreferenceUtils {

    @JvmStatic
    fun putLong(context: Context, fileName: String, key: String?, value: Long) {
        prefs(context, fileName).edit().putLong(key ?: "", value).apply()
    }

    @JvmStatic
    fun put(context: Context, fileName: String, key: String?, value: Any?) {
        val editor = prefs(context, fileName).edit()
        val k = key ?: ""
        when (value) {
            null -> editor.remove(k)
            is Boolean -> editor.putBoolean(k, value)
            is Int -> editor.putInt(k, value)
            is Long -> editor.putLong(k, value)
            is Float -> editor.putFloat(k, value)
            else -> editor.putString(k, value.toString())
        }
        editor.apply()
    }

    /** The stored value, read as the type of [defaultValue]; [defaultValue] when absent. */
    @JvmStatic
    fun get(context: Context, fileName: String, key: String?, defaultValue: Any): Any {
        val prefs = prefs(context, fileName)
        val k = key ?: ""
        if (!prefs.contains(k)) {
            return defaultValue
        }
        return when (defaultValue) {
            is Boolean -> prefs.getBoolean(k, defaultValue)
            is Int -> prefs.getInt(k, defaultValue)
            is Long -> prefs.getLong(k, defaultValue)
            is Float -> prefs.getFloat(k, defaultValue)
            else -> prefs.getString(k, defaultValue.toString()) ?: defaultValue
        }
    }

    private fun prefs(context: Context, fileName: String) =
            context.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}
