/*
 * One-method callback that is handed the looked-up count as a plain Int.
 */
package com.tencent.wegame.service.business

/**
 * Receives a count the feeds service looks up (collected feeds, read history).
 */
interface CountCallback {
    fun onResult(count: Int)
}
