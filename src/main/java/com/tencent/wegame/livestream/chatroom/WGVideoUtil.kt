package com.tencent.wegame.livestream.chatroom

/**
 * Video helpers the live-stream module lends to other modules through
 * LiveStreamServiceProtocol.getWGVideoUtil(); no module calls any of them yet.
 */
interface WGVideoUtil
