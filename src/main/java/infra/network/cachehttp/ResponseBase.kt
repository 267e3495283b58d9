/*
 * Subclasses inherit these fields, and a fresh instance reads as success with an empty message.
 */
package infra.network.cachehttp

/** The common head of backend responses: result code (0 is success) and error message. */
open class ResponseBase {
    var result: Int = 0
    var errmsg: String = ""
}
