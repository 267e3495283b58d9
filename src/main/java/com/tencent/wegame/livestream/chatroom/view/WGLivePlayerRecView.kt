/*
 * Fills a black vertical list with white text lines: first the anchor's rest notice, then one line
 * per recommended live. bindData clears everything before adding, so calling it again replaces the
 * previous contents rather than appending. Each recommendation line opens the chat_room route with
 * that live's id as videoId.
 */
package com.tencent.wegame.livestream.chatroom.view

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.framework.common.router.AppRouter
import com.tencent.wegame.framework.common.util.TimeFormatter
import com.tencent.wegame.livestream.R
import com.tencent.wegame.livestream.protocol.ChatInfoDetail
import com.tencent.wegame.livestream.protocol.GetRecommandLiveListResult

/**
 * Shown in the player's place when the anchor is not live: when they were last live and the
 * recommended lives, each opening its chat room.
 */
class WGLivePlayerRecView(context: Context) : LinearLayout(context) {

    /** The room whose anchor is resting. */
    var chatInfoDetail: ChatInfoDetail? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
    }

    /** [lastLiveTime]: seconds of the last live (0: unknown). */
    fun bindData(lastLiveTime: Long, result: GetRecommandLiveListResult) {
        removeAllViews()
        // Only a positive time uses the "last live" text. For example, with the clock at 5000 s
        // and lastLiveTime 4400, formatTime receives 600 seconds elapsed.
        addView(line(if (lastLiveTime > 0) {
            context.getString(R.string.live_rest_last_time, TimeFormatter.formatTime(System.currentTimeMillis() / 1000 - lastLiveTime))
        } else {
            context.getString(R.string.live_rest)
        }))
        // A null list adds no lines, leaving only the rest notice on screen.
        result.lives.orEmpty().forEach { live ->
            addView(line("${live.room_name ?: ""}  ${live.owner_name ?: ""}").apply {
                setOnClickListener {
                    AppRouter.getInstance().open(context, "${context.getString(R.string.app_page_scheme)}://chat_room?videoId=${live.live_id}")
                }
            })
        }
    }

    /**
     * Every line is a plain white TextView with no padding or style of its own.
     */
    private fun line(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
    }
}
