/*
 * Extends FeedBean with the video and text fields of a user's feed and packs them into a UgcForm
 * on each read of ugc. Each read builds new objects, so edits to the result are not written back.
 * When vid and video_url are both empty, the form's video is null but the text is kept.
 */
package com.tencent.wegame.moment.fmmoment.models

/** A user's own (UGC) feed with a video: [vid], [video_url], [cover_url] and the user's [text]. */
open class FeedUgcBean : FeedBean() {
    var vid: String = ""
    var video_url: String = ""
    var cover_url: String = ""
    var text: String = ""
    /** The video's name, size in pixels and length in seconds. */
    var title: String = ""
    var width: Int = 0
    var height: Int = 0
    var duration: Int = 0
    /** 1: the video can be shown; otherwise [prompt] says why not. */
    var show_flag: Int = 0
    var prompt: String? = null

    /** The video and text as the feed card shows them (a video only when [vid] or [video_url] is set). */
    val ugc: UgcForm
        get() = UgcForm(
            if (vid.isEmpty() && video_url.isEmpty()) null else Ugc(vid, video_url, cover_url, title, width, height, duration),
            text
        )
}
