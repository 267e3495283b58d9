/*
 * Plain mutable beans with a default for every field, so a bean made with no arguments is empty:
 * no characters, counts 0 and texts null. CharacterCardFragment starts from such an empty
 * CharacterInfo and a UserInfo with an empty uid.
 */
package com.tencent.wegame.individual.character

/** The game characters shown as cards on a profile, one card per entry of [list]. */
class CharacterInfo {
    /**
     * There is one pager page per entry, so an empty list gives a card fragment with no pages.
     */
    var list: List<GameCharacter> = emptyList()
}

/**
 * One game character. [game_id] picks the card: 26 (LOL, with [lol_role_card]; [isYd] selects its
 * Yd mode), 1 (DNF, [dnf_role_card]) or 2 (CF, [cf_role_card]). [report_new_flag] 1 shows the "new
 * report" badge.
 */
class GameCharacter {
    /**
     * Defaults to 0, which matches none of 26, 1 or 2.
     */
    var game_id: Int = 0
    var game_name: String? = null
    var report_new_flag: Int = 0
    /**
     * False unless set. It only concerns LOL characters, game_id 26.
     */
    var isYd: Boolean = false
    var lol_role_card: LolRoleCard? = null
    var dnf_role_card: DnfRoleCard? = null
    var cf_role_card: CfRoleCard? = null
}

/** An LOL character: role, level, tier and record in normal mode and in Yd mode (yd_*, rates). */
class LolRoleCard {
    var game_logo_url: String? = null
    var role_name: String? = null
    var area_name: String? = null
    var game_level: Int = 0
    var tier_url: String? = null
    var tier_name: String? = null
    var total_games: Int = 0
    var win_rate: Int = 0
    var mvp: Int = 0
    var yd_tier_url: String? = null
    var yd_tier_name: String? = null
    var yd_total_games: Int = 0
    var peak_rate: String? = null
    var top3_rate: String? = null
    var avg_rank: String? = null
    var game_open_id: String? = null
    var area_id: Int = 0
    var game_role_id: String? = null
}

/** A DNF character: role, level, career (capacity) and scores. */
class DnfRoleCard {
    var face_url: String? = null
    var role_name: String? = null
    var area_name: String? = null
    var level: Int = 0
    var capacity_logo: String? = null
    var capacity_value: Int = 0
    var basic_score: Int = 0
    var got_achi_num: Int = 0
}

/** A CF character: role, level, military rank, tier and record. */
class CfRoleCard {
    var military_rank_icon: String? = null
    var role_name: String? = null
    var area_name: String? = null
    var level: Int = 0
    var tier_url: String? = null
    var tier_name: String? = null
    var play_cnt: Int = 0
    var kill_num: Int = 0
    var rank_score: Int = 0
    var open_id: String? = null
    var area_id: Int = 0
    var role_id: String? = null
}

/** The profile's owner. */
class UserInfo {
    /**
     * Empty until set. CharacterCardFragment.isSelf compares it with the session's user id.
     */
    var uid: String = ""
}

/** A game's "new report" notice: the page its badge opens. */
class NoticeInfo {
    /**
     * Stays null until a notice page is known.
     */
    var reportAddr: String? = null
}
