// Stand-in for the WG login SDK (not the real SDK): the last license, kept in SharedPreferences so other processes and later starts can restore it.
package com.tencent.wglogin.wgauth

import android.content.Context

/**
 * The stored license. [load] reads it; the user id stays null when nobody is logged in.
 */
class LicenseCache(context: Context) : License() {
    private val prefs = context.getSharedPreferences("wglogin_license", Context.MODE_PRIVATE)

    fun load() {
        userId = prefs.getString(KEY_USER_ID, null)
        token = prefs.getString(KEY_TOKEN, null)
        authType = prefs.getString(KEY_AUTH_TYPE, null)?.let { name -> AuthType.values().firstOrNull { it.name == name } }
    }

    fun save(license: License) {
        prefs.edit()
            .putString(KEY_USER_ID, license.userId)
            .putString(KEY_TOKEN, license.token)
            .putString(KEY_AUTH_TYPE, license.authType?.name)
            .commit()
        load()
    }

    fun clear() {
        prefs.edit().clear().commit()
        load()
    }

    private companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_TOKEN = "token"
        const val KEY_AUTH_TYPE = "auth_type"
    }
}
