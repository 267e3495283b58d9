package com.tencent.wegame.livestream.chatroom

/** The module's [WGVideoUtil]. */
object WGVideoUtilImpl : WGVideoUtil
