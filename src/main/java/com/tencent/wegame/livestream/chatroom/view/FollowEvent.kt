package com.tencent.wegame.livestream.chatroom.view

/** The user now follows ([isFollow]) or no longer follows the anchor of live [liveId] (EventBus). */
data class FollowEvent(val liveId: Long?, val isFollow: Boolean)
