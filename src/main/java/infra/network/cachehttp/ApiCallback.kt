/*
 * With CacheThenNetwork, onResponse can run twice: first with the cached body, then with the
 * network one.
 */
package infra.network.cachehttp

import retrofit2.Call

/**
 * The result of a [CacheHttp] request, delivered on the main thread: the parsed response body
 * (cached or from the network), or a failure with a code ([ErrorCode] or the HTTP status).
 */
interface ApiCallback<T> {
    fun onResponse(call: Call<T>, response: T)

    fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable)
}
