package com.tencent.wegame.moment.fmmoment.models

/** A user's own (UGC) feed with a video: [vid], [video_url], [cover_url] and the user's [text]. */
open class FeedUgcBean : FeedBean() {
    var vid: String = ""
    var video_url: String = ""
    var cover_url: String = ""
    var text: String = ""
}
