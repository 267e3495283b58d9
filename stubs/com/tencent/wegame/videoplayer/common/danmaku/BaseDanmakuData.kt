// Stand-in for the WeGame video player SDK's danmaku item (not the real SDK): one text that flies
// over the video.
package com.tencent.wegame.videoplayer.common.danmaku

open class BaseDanmakuData(val content: String)
