/*
 * Keeps a process-wide ordered list of link interceptors and runs them as one coroutine chain
 * started without a dispatcher, reporting the result synchronously when it can.
 */
package com.tencent.wegame.framework.common.jump

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * The [JumpInterceptor]s the router passes every link through, in the order they were added (one
 * per class: a module started again does not add its interceptor twice).
 */
object JumpInterceptors {
    private val interceptors = CopyOnWriteArrayList<JumpInterceptor>()

    @JvmStatic
    fun add(interceptor: JumpInterceptor) {
        // Deduplication is by runtime class, so a second instance of the same class is ignored
        // even if it is configured differently.
        if (interceptors.none { it.javaClass == interceptor.javaClass }) {
            interceptors.add(interceptor)
        }
    }

    /**
     * Passes [url] through each interceptor in turn and hands the final link to [open] (the link
     * as it was when an interceptor fails). Returns what [open] returned when every interceptor
     * answered at once; otherwise false, and [open] runs when the last one answers.
     */
    @JvmStatic
    fun run(context: Context, url: String, open: (String) -> Boolean): Boolean {
        var opened = false
        val chain: suspend () -> String = {
            var current = url
            for (interceptor in interceptors) {
                current = interceptor.intercept(context, current)
            }
            current
        }
        // startCoroutine runs the chain on the calling thread up to its first suspension. With no
        // suspension, open runs before startCoroutine returns and opened holds its result. After a
        // suspension, open runs on whatever thread resumes the interceptor, since
        // EmptyCoroutineContext has no dispatcher. A failure gives the original url, not a partly
        // rewritten one.
        chain.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
            opened = open(result.getOrDefault(url))
        })
        return opened
    }
}
