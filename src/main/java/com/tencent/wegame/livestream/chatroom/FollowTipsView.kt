/*
 * Builds the full-screen follow tips view from a room's ChatInfoDetail; the caller attaches it and
 * handles its close button.
 */
package com.tencent.wegame.livestream.chatroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.protocol.ChatInfoDetail

/** The follow tips shown over the player in full screen, naming the anchor of [chatInfo]. */
class FollowTipsView(private val context: Context, private val chatInfo: ChatInfoDetail) {

    /** The tips view for [parent] (not added to it), with R.id.iv_close. */
    fun getContentView(parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(R.layout.live_follow_tips_dialog, parent, false).apply {
                // A null owner_name is formatted as an empty string, so the tip is still shown,
                // just without the anchor's name.
                findViewById<TextView>(R.id.tv_follow_tips).text =
                        context.getString(R.string.live_follow_tips_anchor, chatInfo.owner_name ?: "")
            }
}
