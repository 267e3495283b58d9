/*
 * Renders a feed item that carries a short video. bindFeed clones the feed and treats it as
 * playable only when show_flag is 1 and the video data is present. A playable feed gets a video
 * area sized from the clip's width and height, plus duration, title, formatted text and cover, and
 * its data is handed to the VideoPlayerController. Any other feed gets a hidden video area and an
 * empty-state text. bindFeed formats text through momentContext, and the player controller only
 * exists after bindMomentContext, so the context has to be bound first. Clicking the video
 * container opens the short-video list at the current play position.
 */
package com.tencent.wegame.moment.fmmoment.sections

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wegame.framework.common.util.TimeFormatter
import com.tencent.wegame.framework.moment.text.TextTouchListener
import com.tencent.wegame.framework.moment.value.ViewSize
import com.tencent.wegame.moment.R
import com.tencent.wegame.moment.MomentViewIds
import com.tencent.wegame.moment.fmmoment.GlobalMoment
import com.tencent.wegame.moment.fmmoment.MomentContext
import com.tencent.wegame.moment.fmmoment.helper.MomentHelper
import com.tencent.wegame.moment.fmmoment.models.FeedUgcBean
import com.tencent.wegame.moment.fmmoment.models.Ugc
import com.tencent.wegame.moment.fmmoment.models.UgcForm
import com.tencent.wegame.core.report.ReportHelper
import com.tencent.wegame.moment.fmmoment.shortvideo.ShortVideoListActivity
import com.tencent.wegame.player.PlayerType

class ContentUgcView : ContentBaseView<FeedUgcBean> , ContentView, View.OnClickListener {

    /**
     * Set only by bindFeed. updateVideoView reads it, so it must not run before the first bind.
     */
    private lateinit var mFeedBean: FeedUgcBean
    /**
     * Clone of the bound feed, and null until bindFeed runs. onClick does nothing while it is
     * null.
     */
    private var playableBean: FeedUgcBean? = null
    private var ugcForm: UgcForm? = null
    private var isForward = false
    /**
     * Created in bindMomentContext. Until then getPlayPosition returns 0 and no video data is
     * stored.
     */
    private var videoPlayer: VideoPlayerController? = null

    /**
     * Inflates the layout and attaches it to this view. It sets this view as the click listener
     * for the video container and adds a touch listener to the text view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val playerType = PlayerType.TXCLOUD

        LayoutInflater.from(context).inflate(R.layout.content_video_view, this, true)

        val videoContainer =  findViewCached(MomentViewIds.content_video_container) as FrameLayout
        videoContainer.setOnClickListener(this)

        val contentVideoText =  findViewCached(MomentViewIds.content_video_text) as TextView
        contentVideoText.setOnTouchListener(TextTouchListener.create())
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, playerType: PlayerType) : this(context)

    // Protocol-relative urls get "https:", urls without a scheme get "https://"
    private fun normalizeImageUrl(url: String?): String? {
        // TextUtils.isEmpty is also true for null, so both null and empty input come back
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return url
        }
        if (url!!.startsWith("//")) {
            return "https:$url"
        }
        return if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
    }

    override fun getPlayPosition(): Long {
        return videoPlayer?.currentPosition()?: 0L
    }

    /**
     * Opens the list with the clone's iid and game_id and the position read just before. It then
     * sends a click report with the game id, iid and scene.
     */
    override fun onClick(view: View?) {
        playableBean?.run {
            val position = getPlayPosition()
            GlobalMoment.onOpenVideoList()
            ShortVideoListActivity.start(context, iid, game_id, position)
            ReportHelper.report("02002031", "" + mFeedBean.game_id, "" + mFeedBean.iid, "" + momentContext.getScene())
        }
    }

    /**
     * A new controller bound to the content_video_view group is created on every call, replacing
     * any previous one.
     */
    override fun bindMomentContext(momentContext: MomentContext) {
        super.bindMomentContext(momentContext)

        val context = context
        val contentVideo = findViewCached(MomentViewIds.content_video_view) as ConstraintLayout
        videoPlayer = VideoPlayerController(context, contentVideo, momentContext)
    }

    override fun bindFeed(bean: FeedUgcBean) {
        this.mFeedBean = bean
        isForward = this.mFeedBean.isForward
        playableBean = MomentHelper.cloneFeed(this.mFeedBean)
        ugcForm = playableBean?.ugc

        MomentHelper.setForwardStyle(this, isForward)

        val playableBean = playableBean
        // ugcForm was taken from the same clone, so a feed with show_flag 0, or without video
        // data, takes the else branch.
        val playable: Boolean = playableBean != null && playableBean.show_flag == 1 && ugcForm?.video != null
        if (playable) {
            updateVideoView(true)

            // Non-null here because the playable check needs ugcForm?.video to be non-null.
            val ugcVideo = ugcForm!!.video
            val size = computeVideoSize(ugcVideo!!)

            val total = ugcForm?.video?.duration
            val d = TimeFormatter.formatDuration(total)
            val contentVideoDuration =  findViewCached(MomentViewIds.content_video_duration) as TextView
            contentVideoDuration.text = d
            val contentVideoTitle =  findViewCached(MomentViewIds.content_video_title) as TextView
            MomentHelper.setTextSafe(contentVideoTitle, ugcForm?.video?.name)

            val contentVideoText =  findViewCached(MomentViewIds.content_video_text) as TextView
            contentVideoText.text = ugcForm?.contentChar
            var spannable = momentContext.getTextFormatter().format(ugcForm?.contentChar, playableBean!!, isForward)

            MomentHelper.bindSpannable(context, contentVideoText, spannable)

            // The cover url gets a scheme, goes through MomentHelper.resizeImageUrl with 512, and
            // loads at the size just applied to the video area.
            val imageUrl = normalizeImageUrl(ugcVideo!!.img_url)
            val url = MomentHelper.resizeImageUrl(imageUrl, 512)
            val contentVideoCover =  findViewCached(MomentViewIds.content_video_cover) as ImageView
            MomentHelper.loadImage(contentVideoCover, url, size.width, size.height)

            //设置视频数据
            videoPlayer?.setVideoData(this.mFeedBean, ugcForm?.video)

            // Exposes the controller on the parent view under the list_autoplay key. Nothing is
            // tagged when the parent is not a View.
            val itemView = parent as? View
            itemView?.setTag(MomentViewIds.list_autoplay, videoPlayer)

            // This exposure report is sent only for playable feeds.
            ReportHelper.report("02002021", "" + this.mFeedBean.game_id, "" + this.mFeedBean.iid, "" + momentContext.getScene())
        } else {
            updateVideoView(false, playableBean?.prompt)
        }
    }

    /**
     * Sets the video area's size and returns it. A landscape or square 1920x1080 clip gets
     * contentWidth and a height of contentWidth * 0.5625. A portrait 1080x1920 clip gets
     * portraitVideoWidth and a height of portraitVideoWidth * 1.777. When either dimension is
     * zero, the area uses contentWidth at 9:16 of that width. Heights are truncated by toInt.
     */
    private fun computeVideoSize(ugc: Ugc): ViewSize {
        var width: Int
        var height: Int
        var aspect: Float
        var v: Float
        if (ugc.width == 0 || ugc.height == 0) {
            width = GlobalMoment.contentWidth
            v = width.toFloat()
            aspect = 9F / 16F
        } else {
            if (ugc.width >= ugc.height) {
                width = GlobalMoment.contentWidth
                aspect = 1F * ugc.height / ugc.width
                v = width.toFloat()
            } else {
                width = GlobalMoment.portraitVideoWidth
                aspect = 1F * ugc.height / ugc.width
                v = width.toFloat()
            }
        }
        height = (aspect * v).toInt()

        // Changes the existing layout params in place and assigns them back, which makes Android
        // request a new layout.
        val container = findViewCached(MomentViewIds.content_video_view) as ViewGroup
        val layoutParams = container.layoutParams
        layoutParams.width = width
        layoutParams.height = height

        val config = findViewCached(MomentViewIds.content_video_view) as ViewGroup
        config.layoutParams = layoutParams
        return ViewSize(width, height)
    }

    /**
     * The text view is always made visible and the loading image is always hidden. The video area
     * follows the playable flag.
     */
    private fun updateVideoView(playable: Boolean, prompt: String? = "") {
        val videoVisibility = if (playable) View.VISIBLE else View.GONE
        val videoTitle =  findViewCached(MomentViewIds.content_video_text) as TextView
        videoTitle.visibility = View.VISIBLE

        val contentVideoView =  findViewCached(MomentViewIds.content_video_view) as ViewGroup
        contentVideoView.visibility = videoVisibility
        val contentVideoLoading =  findViewCached(MomentViewIds.content_video_loading) as ImageView
        contentVideoLoading.visibility = View.GONE

        val playingIid = GlobalMoment.playingIid()
        // The mute icon is hidden unless GlobalMoment reports this feed's iid as the one now
        // playing. The comparison is case-sensitive.
        if (!playingIid.equals(playableBean?.iid, ignoreCase = false)) {
            val contentVideoMute =  findViewCached(MomentViewIds.content_video_mute) as ImageView
            contentVideoMute.visibility = View.GONE
        }

        // For a feed that is not playable, the cover image and title are cleared so nothing left
        // by an earlier bind stays on screen.
        if (!playable) {
            val contentVideoCover =  findViewCached(MomentViewIds.content_video_cover) as ImageView
            contentVideoCover.setImageResource(0)
            val contentVideoTitle =  findViewCached(MomentViewIds.content_video_title) as TextView
            contentVideoTitle.text = ""
        }

        // Top feeds keep their current text state. For other feeds, setTextVisible gets the
        // playable flag and an empty text built from feedEmpty and the prompt.
        if (!mFeedBean.isTopFeed) {
            val emptyText = momentContext.getTextFormatter().buildEmptyText(GlobalMoment.feedEmpty, prompt)
            val contentVideoText =  findViewCached(MomentViewIds.content_video_text) as TextView
            MomentHelper.setTextVisible(contentVideoText, playable, emptyText)
        }
    }

    /**
     * Map from view id to view, created on first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view or looks it up with findViewById and stores the result. A null
     * result counts as a miss, so a missing id is searched again on every call.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    companion object {

        fun addHttpsScheme(url: String?): String? {
            var url = url
            if (!TextUtils.isEmpty(url)) {
                if (!url!!.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://$url"
                }
            }
            return url
        }
    }
}
