/*
 * Only the callback's shape is declared; result is nullable, so a failed call can pass null along
 * with its message.
 */
package com.tencent.wegame.dslist

/** Asynchronous loads of the data-source lists and their pages: the answer they call back with. */
interface DSSource {
    /** One answer: [code] 0 is success (then [result] holds the data), otherwise [msg] says why. */
    interface ResultCallback<T> {
        fun onResult(code: Int, msg: String?, result: T?)
    }
}
