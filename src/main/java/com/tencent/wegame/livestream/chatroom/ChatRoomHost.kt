/*
 * Called by ChatRoomFragment once for every message the chat room delivers.
 */
package com.tencent.wegame.livestream.chatroom

import com.tencent.wegame.videoplayer.common.danmaku.BaseDanmakuData

/** The screen hosting a chat room: its player shows the room's messages as danmaku. */
interface ChatRoomHost {
    fun sendDanmaku(danmakuData: BaseDanmakuData)
}
