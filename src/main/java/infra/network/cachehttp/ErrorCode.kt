/*
 * All codes are negative, so they never collide with the positive HTTP statuses passed through the
 * same parameter.
 */
package infra.network.cachehttp

/** Failure codes that [CacheHttp] reports to [ApiCallback.onFailure] (besides HTTP statuses). */
enum class ErrorCode(val code: Int, val msg: String) {
    UNKNOWN(-1, "未知错误"),
    NETWORK(-2, "网络异常，请稍后重试"),
    EMPTY_BODY(-3, "服务器返回为空"),
    SESSION(-4, "登录态异常");
}
