/*
 * usesCache is internal to the module and decides whether CacheHttp reads and writes the cache;
 * only CacheThenNetwork answers true.
 */
package infra.network.cachehttp.mode

/** How [infra.network.cachehttp.CacheHttp] uses its response cache for a request. */
enum class CacheMode {
    /** Only the network; the cache is neither read nor written. */
    NetworkOnly,

    /** The cached response first (when there is one), then the network one, which is stored. */
    CacheThenNetwork;

    internal val usesCache: Boolean
        get() = this == CacheThenNetwork
}
