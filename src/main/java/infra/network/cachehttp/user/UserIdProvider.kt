/*
 * One-method contract; implementations may return null, so callers must cope with having no id.
 */
package infra.network.cachehttp.user

/** The current user's id; cached responses are kept per user. */
interface UserIdProvider {
    fun userId(): String?
}
