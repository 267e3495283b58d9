/*
 * e receives the exceptions that CacheHttp catches; the other three methods take a tag and a
 * message.
 */
package infra.network.cachehttp.log

/** Where [infra.network.cachehttp.CacheHttp] writes its log. */
interface CacheLogger {
    fun e(tr: Throwable)

    fun d(tag: String, content: String)

    fun i(tag: String, content: String)

    fun w(tag: String, content: String)
}
