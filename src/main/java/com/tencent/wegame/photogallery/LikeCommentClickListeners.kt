/*
 * Adapts a LikeActionHandler to view click listeners. Each listener holds the handler and the
 * count listener fixed at construction and forwards the tapped view together with that listener,
 * so one handler can serve both areas.
 */
package com.tencent.wegame.photogallery

import android.view.View

/** Tap on the gallery's like area: hands it to the [handler] with the footer's count [listener]. */
class LikeClickListener(
    private val handler: LikeActionHandler,
    private val listener: LikeActionHandler.LikeCountListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        handler.onLikeClick(v, listener)
    }
}

/** Tap on the gallery's comment area: hands it to the [handler] with the footer's count [listener]. */
class CommentClickListener(
    private val handler: LikeActionHandler,
    private val listener: LikeActionHandler.LikeCountListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        handler.onCommentClick(v, listener)
    }
}
