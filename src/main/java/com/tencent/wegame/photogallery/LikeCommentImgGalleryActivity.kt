/*
 * Shows the image gallery with a like and comment footer for a source page. launch stores the
 * page's LikeActionHandler in a static map under fromPageKey and sends only the key and
 * LikeCommentInfo through the Intent. readIntentParams reads both back, and initFooter looks the
 * handler up by that key to wire the footer clicks, with CountViewUpdater refreshing the counts.
 * onDestroy drops the map entry, so launch must put the handler there before the activity builds
 * its footer.
 */
package com.tencent.wegame.photogallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.framework.common.format.CountFormatter

/**
 * 带点赞评论的图片看大图页面
 */
class LikeCommentImgGalleryActivity : ImageGalleryActivity() {

    private var fromPageKey = ""
    private var likeCommentInfo: LikeCommentInfo? = null

    companion object {
        // 以来源页面的key保存对应的点赞评论处理器
        private val likeListeners =
            hashMapOf<String, LikeActionHandler>()

        /**
         * Opens the gallery on [images] at [index] with the like and comment [info] of the page
         * [fromPageKey]; the taps on them go to that page's [handler].
         */
        @JvmStatic
        fun launch(context: Context, images: List<String>, index: Int, fromPageKey: String, info: LikeCommentInfo, handler: LikeActionHandler) {
            likeListeners[fromPageKey] = handler
            val intent = Intent(context, LikeCommentImgGalleryActivity::class.java)
                .putExtra(EXTRA_IMAGES, images.joinToString(","))
                .putExtra(EXTRA_INDEX, index.toString())
                .putExtra("fromPageKey", fromPageKey)
                .putExtra("likeCommentInfo", info)
            // A context that is not an Activity has no task to start into, so Android needs
            // FLAG_ACTIVITY_NEW_TASK here.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun readIntentParams() {
        // If anything throws, the fields keep their defaults of an empty key and null info, so no
        // footer is shown.
        try {
            fromPageKey = intent.getStringExtra("fromPageKey")
            likeCommentInfo = intent.getSerializableExtra("likeCommentInfo") as LikeCommentInfo?
        } catch (ignored: Throwable) {
        }
    }

    override fun initFooter(footer: ViewGroup) {
        // Without info the footer stays empty and no listeners are set.
        if (likeCommentInfo == null) {
            return
        }
        LayoutInflater.from(this).inflate(R.layout.img_gallery_like_comment, footer, true)

        val commentView = footer.findViewById<TextView>(R.id.comment)
        val likeView = footer.findViewById<TextView>(R.id.like)
        // The like count is shown even when no handler is found, but the comment count is set only
        // inside the handler branch below.
        likeView.text = CountFormatter.format(likeCommentInfo!!.likeCount)
        likeView.isSelected = likeCommentInfo!!.liked
        // One updater is shared by both click listeners, so a like or comment change from the
        // handler updates these same views.
        val countListener = CountViewUpdater(likeView, commentView)
        // With no handler under this key, neither layout gets a click listener and the comment
        // text keeps its layout default.
        likeListeners[fromPageKey]?.let {
            footer.findViewById<View>(R.id.like_layout).setOnClickListener(
                LikeClickListener(
                    it,
                    countListener
                )
            )
            commentView.text = CountFormatter.format(likeCommentInfo!!.commentCount)
            footer.findViewById<View>(R.id.comment_layout).setOnClickListener(
                CommentClickListener(
                    it,
                    countListener
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // An empty key means readIntentParams failed or no key was passed, so there is no entry to
        // remove.
        if (!TextUtils.isEmpty(fromPageKey)) {
            likeListeners.remove(fromPageKey)
        }
    }

    /**
     * Receives count changes from the handler and writes them back to the footer, with the
     * selected state showing whether the item is liked.
     */
    class CountViewUpdater(
        private val likeView: TextView,
        private val commentView: TextView
    ) : LikeActionHandler.LikeCountListener {

        override fun onLikeChanged(count: Int, liked: Boolean) {
            likeView.text = CountFormatter.format(count)
            likeView.isSelected = liked
        }

        override fun onCommentChanged(count: Int) {
            commentView.text = CountFormatter.format(count)
        }
    }

}
