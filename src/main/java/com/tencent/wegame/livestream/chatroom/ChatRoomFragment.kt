/*
 * Lists a live room's chat messages in a scrolling column and forwards each one to the hosting
 * screen as danmaku. The room is joined through onRoomInfoReadyToStart, which reads the room id
 * from the "chatRoomInfo" argument. Either the host calls it, or the page calls it itself once its
 * view exists, provided the activity implements ChatRoomHost. Every incoming message goes through
 * messageListener, which appends a TextView and hands the same text to host.sendDanmaku.
 * sendMessage only pushes text into the room and adds nothing to the list itself.
 */
package com.tencent.wegame.livestream.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.wegame.livestream.protocol.ChatInfoDetail
import com.tencent.wegame.videoplayer.common.danmaku.BaseDanmakuData

/**
 * The chat tab of a live room (arguments "videoId" and "chatRoomInfo"): once the room info is
 * ready it joins the room's chat; each message is listed here and shown on the player as danmaku.
 */
class ChatRoomFragment : Fragment() {

    /**
     * Set only while the view exists and cleared in onDestroyView, so messages that arrive later
     * are no longer added to a discarded view.
     */
    private var messageList: LinearLayout? = null
    /**
     * Set before the room is joined, so a host is already in place when messages can start
     * arriving.
     */
    private var host: ChatRoomHost? = null

    private val messageListener = object : ChatRoomManagerEx.MessageListener {
        override fun onMessage(text: String) {
            messageList?.addView(TextView(messageList!!.context).apply { this.text = text })
            // Danmaku is still sent after the view is gone, because host is not cleared together
            // with messageList.
            host?.sendDanmaku(BaseDanmakuData(text))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Messages stack top to bottom in arrival order, and the ScrollView lets the column grow
        // past the screen height.
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        messageList = list
        return ScrollView(inflater.context).apply { addView(list) }
    }

    /** The pager may make this page after the room info came: the info is in the arguments then. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ChatRoomHost)?.let { onRoomInfoReadyToStart(it) }
    }

    override fun onDestroyView() {
        messageList = null
        super.onDestroyView()
    }

    /** Joins the chat room of the live in the arguments; [host] gets the danmaku. */
    fun onRoomInfoReadyToStart(host: ChatRoomHost) {
        this.host = host
        // Without a ChatInfoDetail in the arguments the method returns without joining, but host
        // has already been kept.
        val info = arguments?.getSerializable("chatRoomInfo") as? ChatInfoDetail ?: return
        // A null chat_roomid is joined as room 0, and nothing happens when getInstance returns
        // null.
        ChatRoomManagerEx.getInstance()?.joinRoom(info.chat_roomid ?: 0, messageListener)
    }

    /** Sends [text] to the room; it comes back through the room like everyone's messages. */
    fun sendMessage(text: String) {
        // Empty text is dropped before it reaches the room manager, while text made only of
        // whitespace is still sent.
        if (text.isEmpty()) return
        ChatRoomManagerEx.getInstance()?.sendMessage(text)
    }
}
