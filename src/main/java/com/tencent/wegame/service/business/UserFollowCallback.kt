/*
 * One-method callback that receives the outcome of a follow or unfollow request.
 */
package com.tencent.wegame.service.business

/**
 * Result of a follow/unfollow request for a user: the event code, a message and whether the user
 * is now followed.
 */
interface UserFollowCallback {
    fun onResult(event: Int, msg: String, isFollow: Boolean)
}
