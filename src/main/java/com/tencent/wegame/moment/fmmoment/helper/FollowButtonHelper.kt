/*
 * Drives a follow button. setFollowState paints the followed or not-followed look. follow sends
 * the request through UserFollowHelper and keeps the button disabled until the reply, which comes
 * in both the success and failure paths. The reply's isFollow is the state to paint next.
 */
package com.tencent.wegame.moment.fmmoment.helper

import android.widget.TextView
import com.fire.gamer.R
import com.tencent.wegame.service.business.UserFollowCallback

/**
 * The follow button of a feed card: shows "Follow" / "Following" (selected), and asks the backend
 * to follow or unfollow, the button held off until the answer comes.
 */
class FollowButtonHelper {

    fun setFollowState(button: TextView, isFollow: Boolean) {
        button.isSelected = isFollow
        button.setText(if (isFollow) R.string.moment_followed else R.string.moment_follow)
    }

    /** Asks to (un)follow [uid] from the game's hub [gameId]; nothing happens without a uid. */
    fun follow(button: TextView, gameId: String, uid: String?, follow: Boolean, callback: UserFollowCallback) {
        // A null or empty uid returns at once: the button stays enabled and the callback is never
        // called.
        if (uid.isNullOrEmpty()) return
        button.isEnabled = false
        UserFollowHelper().requestFollow(uid, gameId, follow, object : UserFollowCallback {
            override fun onResult(event: Int, msg: String, isFollow: Boolean) {
                button.isEnabled = true
                callback.onResult(event, msg, isFollow)
            }
        })
    }
}
