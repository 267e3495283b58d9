/*
 * Generic over the result type T, so one interface serves the outcome of every service call.
 */
package framework.core.service.provider

/**
 * Result of an asynchronous service call: [onSuccess] with a result code and the value, or
 * [onFailure] with the error message.
 */
interface Callback<T> {
    fun onSuccess(code: Int, result: T)

    fun onFailure(msg: String?)
}
