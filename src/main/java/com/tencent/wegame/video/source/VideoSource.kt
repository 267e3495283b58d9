package com.tencent.wegame.video.source

/** What a player plays: the stream [url]. */
open class VideoSource {
    var url: String? = null
}
