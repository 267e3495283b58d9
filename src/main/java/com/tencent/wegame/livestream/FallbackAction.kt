/*
 * Resumes the jump continuation with the URL as originally requested, letting the jump go ahead
 * unchanged.
 */
package com.tencent.wegame.livestream

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class FallbackAction(
    private val fallbackUrl: String,
    private val cont: Continuation<String>
) {
    fun invoke() {
        cont.resume(fallbackUrl)
    }
}
