/*
 * Gathers core factories in one object: a lazily created AppPreference singleton, a new
 * AuthMonitor on each call, and Services wrappers that turn a ServerDomain into a Retrofit from
 * ServiceRequestBuilder and create API interfaces from it.
 */
package com.tencent.wegame.core

import android.content.Context
import android.content.SharedPreferences
import retrofit2.Retrofit

/**
 * Core entry points: the app preferences, auth monitors and request services for a backend
 * domain.
 */
object CoreContext {

    @Volatile
    private var appPreference: AppPreference? = null

    @JvmStatic
    fun getAppPreference(): AppPreference {
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check inside synchronized stops two threads from building two instances. The
        // first call needs AppContextHolder.init to have run, because AppPreference reads
        // applicationContext from that Context.
        appPreference?.let { return it }
        synchronized(this) {
            return appPreference ?: AppPreference(AppContextHolder.getContext()).also { appPreference = it }
        }
    }

    /** A new monitor of login changes; release it when its owner goes away. */
    @JvmStatic
    fun createAuthMonitor(): AuthMonitor = AuthMonitor()

    /** Request services of [domain]: `create(domain).service(Api::class.java)`. */
    @JvmStatic
    fun create(domain: CoreConfig.ServerDomain): Services = Services(ServiceRequestBuilder.get(domain.serverType))

    class Services(private val retrofit: Retrofit) {
        fun <T> service(service: Class<T>): T = retrofit.create(service)
    }

    /**
     * App-wide flags kept in the SharedPreferences file "app_preference".
     */
    class AppPreference(context: Context) {
        private val prefs: SharedPreferences =
                context.applicationContext.getSharedPreferences("app_preference", Context.MODE_PRIVATE)

        /**
         * Whether a user has completed a login on this install (set by the login success
         * handling). While it is false, the main screen starts logged out.
         */
        var registerFlag: Boolean
            get() = prefs.getBoolean(KEY_REGISTER_FLAG, false)
            set(value) {
                // apply writes to disk in the background but updates the in-memory value at once,
                // so the getter sees the new flag immediately.
                prefs.edit().putBoolean(KEY_REGISTER_FLAG, value).apply()
            }

        private companion object {
            const val KEY_REGISTER_FLAG = "register_flag"
        }
    }
}
