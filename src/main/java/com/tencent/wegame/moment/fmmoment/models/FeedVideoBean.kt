/*
 * Extends FeedBean with a video feed's four string fields, each defaulting to empty.
 */
package com.tencent.wegame.moment.fmmoment.models

/** A video feed: the video's id [vid], stream [video_url], poster [cover_url] and [title]. */
open class FeedVideoBean : FeedBean() {
    var vid: String = ""
    var video_url: String = ""
    var cover_url: String = ""
    var title: String = ""
}
