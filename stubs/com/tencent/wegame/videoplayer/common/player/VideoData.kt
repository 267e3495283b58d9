// Stand-in for the WeGame video player SDK's video description (not the real SDK): title, stream
// URLs and cover of what a player plays.
package com.tencent.wegame.videoplayer.common.player

/** What [VideoPlayer.play] plays. */
class VideoData {
    private var title = ""
    private var streams: List<String> = emptyList()
    private var coverUrl: String? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle() = title

    fun setStreamList(urls: List<String>) {
        streams = urls
    }

    fun getStreamList() = streams

    fun setCoverUrl(url: String?) {
        coverUrl = url
    }

    fun getCoverUrl() = coverUrl
}
