/*
 * Every public method names one Event, with optional properties, and goes through report. report
 * looks up the report service and sends the event with the app context, so callers need no context
 * of their own.
 */
package com.tencent.wegame.livestream

import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.livestream.protocol.ChatInfoDetail
import com.tencent.wegame.service.business.ReportServiceProtocol
import infra.platform.service.manager.ServiceManager
import java.util.Properties

/** Reports of the live chat room and its player, sent through the report service. */
object LiveReporter {

    /** What the player adds to its own reports: the live, its room and game. */
    fun buildPlayerReportInfo(chatInfo: ChatInfoDetail): Properties = Properties().apply {
        // Properties is a Hashtable and rejects null values, so absent ids become empty strings.
        put(Property.live_id.name, chatInfo.live_id?.toString() ?: "")
        // These two keys are literal strings, not Property names.
        put("chat_roomid", chatInfo.chat_roomid?.toString() ?: "")
        put("gameid", chatInfo.gameid?.toString() ?: "")
    }

    fun reportRoomEnter(from: String?) = report(Event.chat_room_enter, Properties().apply { put(Property.from.name, from ?: "") })

    fun reportSendMessage(success: Boolean, liveId: Long) = report(Event.chat_room_send_message, Properties().apply {
        // Booleans are sent as "1" and "0".
        put(Property.success.name, if (success) "1" else "0")
        put(Property.live_id.name, liveId.toString())
    })

    fun reportFollowButtonShow() = report(Event.chat_room_follow_button_show)

    fun reportFollowTipsShow() = report(Event.chat_room_follow_tips_show)

    fun reportDefinitionChange() = report(Event.live_player_definition_change)

    fun reportVolumeChange() = report(Event.live_player_volume_change)

    fun reportBrightnessChange() = report(Event.live_player_brightness_change)

    fun reportDanmakuSwitchClick() = report(Event.live_player_danmaku_switch_click)

    fun reportLockClick() = report(Event.live_player_lock_click)

    fun reportPlayPauseClick(fullScreen: Boolean) = report(Event.live_player_play_pause_click,
            Properties().apply { put(Property.isFullSreen.name, if (fullScreen) "1" else "0") })

    fun reportEnterFullScreen() = report(Event.live_player_enter_full_screen)

    fun reportExitFullScreen() = report(Event.live_player_exit_full_screen)

    /**
     * properties defaults to null, so most events carry none.
     */
    private fun report(event: Event, properties: Properties? = null) {
        // When no report service is found, the safe call skips traceEvent and nothing is sent.
        ServiceManager.findService(ReportServiceProtocol::class.java)
                ?.traceEvent(AppContextHolder.getContext(), event.value, properties)
    }
}
