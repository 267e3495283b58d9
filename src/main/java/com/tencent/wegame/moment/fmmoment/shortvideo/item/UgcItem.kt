/*
 * Maps a UGC feed's fields onto the short video row, using the user's text as the caption; every
 * getter reads the bean live.
 */
package com.tencent.wegame.moment.fmmoment.shortvideo.item

import android.content.Context
import com.tencent.wegame.moment.fmmoment.models.FeedUgcBean

/** Short video row of a user's (UGC) feed (caption = the user's text). */
class UgcItem(context: Context, bean: FeedUgcBean) : ShortVideoItem<FeedUgcBean>(context, bean) {
    override val vid get() = bean.vid
    override val videoUrl get() = bean.video_url
    override val coverUrl get() = bean.cover_url
    override val caption get() = bean.text
}
