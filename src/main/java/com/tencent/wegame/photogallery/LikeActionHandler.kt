/*
 * The gallery only forwards taps. Each call passes the listener along, so the handler can report
 * counts whenever it has them instead of returning them from the call.
 */
package com.tencent.wegame.photogallery

import android.view.View

/**
 * What the page that opened a like/comment gallery does when the gallery's like or comment area
 * is tapped (e.g. send the like, open the comments). It reports the new counts to the
 * [LikeCountListener] it is given, which shows them in the gallery.
 */
interface LikeActionHandler {
    fun onLikeClick(view: View, listener: LikeCountListener)

    fun onCommentClick(view: View, listener: LikeCountListener)

    /** Receives count changes to show. */
    interface LikeCountListener {
        fun onLikeChanged(count: Int, liked: Boolean)

        fun onCommentChanged(count: Int)
    }
}
