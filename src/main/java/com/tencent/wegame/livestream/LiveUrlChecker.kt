/*
 * Always answers synchronously with code 0 and no message. Only the Boolean carries the verdict.
 */
package com.tencent.wegame.livestream

import android.net.Uri
import com.tencent.wegame.appbase.Protocol

/** Checks a live play address before the player gets it. */
object LiveUrlChecker {
    private val schemes = setOf("http", "https", "rtmp")

    /** Answers [callback] with true when [url] is an http(s) or rtmp address with a host. */
    fun check(url: String, callback: Protocol.Callback<Boolean>) {
        val uri = Uri.parse(url)
        // Scheme case is ignored, so "HTTPS" passes. A missing scheme gives null, which is not in
        // the set.
        val valid = uri.scheme?.lowercase() in schemes && !uri.host.isNullOrEmpty()
        callback.onResult(0, null, valid)
    }
}
