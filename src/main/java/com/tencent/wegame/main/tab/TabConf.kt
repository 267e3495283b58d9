package com.tencent.wegame.main.tab

import androidx.annotation.Keep

/**
 * One bottom tab in the server's tab config. [type] picks the page (100 launcher, 101 game topic,
 * 102 me, 103 moment, 104 wiki, 105 live, 106 game store), [param] is a JSON object whose fields
 * become the fragment's arguments, [icon]/[icon_selected] are image URLs for the two tab states.
 * Equality is by value: an unchanged config list is not rebuilt.
 */
@Keep
data class TabConf(
    var type: Int = 0,
    var name: String? = null,
    var param: String? = null,
    var icon: String? = null,
    var icon_selected: String? = null
)

/**
 * The answer of [BottomTabConfService.query], e.g.
 * `{"list":[{"type":103,"name":"Post","param":"","icon":"http://...","icon_selected":"http://..."}]}`.
 */
@Keep
data class BottomTabConfResponse(
    var list: List<TabConf>? = null
)
