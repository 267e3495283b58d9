/*
 * Holds the play addresses a get_live_stream reply carries; the list and each url may be null.
 */
package com.tencent.wegame.livestream.protocol

/**
 * Play addresses of a live stream as the server returns them; the first URL is the one played.
 */
class LiveStreamResult {
    var urls: List<LiveStreamUrl>? = null
}

/**
 * One play address of a live stream.
 */
class LiveStreamUrl {
    var url: String? = null
}
