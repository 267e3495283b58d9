/*
 * Every server type currently maps to one base URL. The System property is read on each baseUrl
 * call, so setting it before requests are built sends them elsewhere.
 */
package com.tencent.wegame.core

/**
 * The app's backend hosts. Callers name the server a request goes to ([ServerType]); every type
 * resolves to the one backend base URL, read from the System property [BACKEND_URL_PROPERTY]
 * (default [DEFAULT_BACKEND_URL], this machine).
 */
object ServerConfig {
    const val BACKEND_URL_PROPERTY = "gamer.backend.url"
    const val DEFAULT_BACKEND_URL = "http://localhost:8080/"

    /** The servers the app talks to. */
    enum class ServerType {
        PROFILE,
        PROFILE2,
        WEB,
        WEBCOMMON,
        GAME_HELPER,
        APP_VERSIONCHECK
    }

    /** The base URL for [type] (the same setting for all types), always ending in "/". */
    @JvmStatic
    fun baseUrl(type: ServerType): String {
        // A property that is missing, empty or blank falls back to the default. A value without a
        // trailing slash gets one appended, since Retrofit rejects a base URL whose path does not
        // end in "/".
        val url = System.getProperty(BACKEND_URL_PROPERTY)?.trim().takeUnless { it.isNullOrEmpty() }
            ?: DEFAULT_BACKEND_URL
        return if (url.endsWith("/")) url else "$url/"
    }
}
