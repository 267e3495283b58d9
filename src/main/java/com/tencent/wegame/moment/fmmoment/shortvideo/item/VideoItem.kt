/*
 * Maps a video feed's fields onto the short video row, taking the caption from the video's title;
 * values are read from the bean on each access.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.item

import android.content.Context
import com.tencent.wegame.moment.fmmoment.models.FeedVideoBean

/** Short video row of a video feed (caption = the video's title). */
class VideoItem(context: Context, bean: FeedVideoBean) : ShortVideoItem<FeedVideoBean>(context, bean) {
    override val vid get() = bean.vid
    override val videoUrl get() = bean.video_url
    override val coverUrl get() = bean.cover_url
    override val caption get() = bean.title
}
