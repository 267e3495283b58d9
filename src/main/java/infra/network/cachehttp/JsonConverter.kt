/*
 * When set, CacheHttp uses this in place of its default Gson in both directions.
 */
package infra.network.cachehttp

import java.lang.reflect.Type

/** Turns responses into the JSON that [CacheHttp] stores, and stored JSON back into responses. */
interface JsonConverter {
    fun toJson(obj: Any?): String

    fun <T> fromJson(json: String, type: Type): T
}
