/*
 * Marker type for backend protocols, whose nested Callback delivers an error code, message and
 * data bean.
 */
package com.tencent.wegame.appbase

/**
 * A backend request protocol of the app; its answer comes back through [Callback].
 */
interface Protocol {

    /**
     * Answer of a protocol request: [errCode] 0 means success, and [bean] then holds the data.
     */
    interface Callback<T> {
        fun onResult(errCode: Int, errMsg: String?, bean: T?)
    }
}
