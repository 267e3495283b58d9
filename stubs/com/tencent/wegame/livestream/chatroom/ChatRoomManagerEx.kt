// Stand-in for the chat-room messaging SDK (not the real SDK): one joined room in this process; a
// message sent to the room comes back to the room's listener on the main thread.
package com.tencent.wegame.livestream.chatroom

import android.os.Handler
import android.os.Looper

/** The joined chat room of a live: join, send, receive, quit. */
class ChatRoomManagerEx private constructor() {

    /** Receives the messages of the joined room. */
    interface MessageListener {
        fun onMessage(text: String)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var roomId = 0L
    private var listener: MessageListener? = null

    /** Joins room [roomId] (0 is no room); its messages go to [listener]. */
    fun joinRoom(roomId: Long, listener: MessageListener): Boolean {
        if (roomId == 0L) return false
        this.roomId = roomId
        this.listener = listener
        return true
    }

    fun isJoined(): Boolean = roomId != 0L

    /** Sends [text] to the joined room; false when no room is joined. */
    fun sendMessage(text: String): Boolean {
        if (!isJoined()) return false
        val room = roomId
        mainHandler.post { if (roomId == room) listener?.onMessage(text) }
        return true
    }

    fun quitRoom(roomId: Long) {
        if (this.roomId == roomId) {
            this.roomId = 0
            listener = null
        }
    }

    /** Leaves any room and drops this manager; [getInstance] then makes a new one. */
    fun release() {
        roomId = 0
        listener = null
        if (instance === this) instance = null
    }

    companion object {
        private var instance: ChatRoomManagerEx? = null

        /** Whether the messaging SDK is loaded (always, in the stand-in). */
        @JvmStatic
        fun isAvailable(): Boolean = true

        @JvmStatic
        fun getInstance(): ChatRoomManagerEx? = instance ?: ChatRoomManagerEx().also { instance = it }
    }
}
