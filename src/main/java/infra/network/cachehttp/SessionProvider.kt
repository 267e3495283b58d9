/*
 * An error from the observable fails the request with ErrorCode.SESSION instead of sending it.
 */
package infra.network.cachehttp

import io.reactivex.Observable

/**
 * Gives the observable that emits once the session (guest or ticket) is ready; [CacheHttp] sends
 * its network requests after that emission.
 */
fun interface SessionProvider {
    fun session(): Observable<*>
}
