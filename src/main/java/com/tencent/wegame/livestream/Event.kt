/*
 * Each constant spells out its value, and LiveReporter sends value rather than the name. Renaming
 * a constant therefore leaves the event id unchanged unless its string is changed too.
 */
package com.tencent.wegame.livestream

/** Report events of the live screens; [value] is the event id sent. */
enum class Event(val value: String) {
    chat_room_page_ei("chat_room_page_ei"),
    chat_room_tab_switch("chat_room_tab_switch"),
    chat_room_enter("chat_room_enter"),
    chat_room_send_message("chat_room_send_message"),
    chat_room_follow_button_show("chat_room_follow_button_show"),
    chat_room_follow_tips_show("chat_room_follow_tips_show"),
    live_player_definition_change("live_player_definition_change"),
    live_player_volume_change("live_player_volume_change"),
    live_player_brightness_change("live_player_brightness_change"),
    live_player_danmaku_switch_click("live_player_danmaku_switch_click"),
    live_player_lock_click("live_player_lock_click"),
    live_player_play_pause_click("live_player_play_pause_click"),
    live_player_enter_full_screen("live_player_enter_full_screen"),
    live_player_exit_full_screen("live_player_exit_full_screen")
}
