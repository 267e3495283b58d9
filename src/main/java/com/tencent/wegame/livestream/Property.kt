/*
 * Callers use each constant's name as the key, so renaming a constant changes the key that readers
 * look for.
 */
package com.tencent.wegame.livestream

/** Names of the report properties and list arguments of the live screens (the name is the key). */
enum class Property {
    /** "1" when the player is in full screen. */
    isFullSreen,
    live_id,
    from,
    success,
    tab_id,
    tab_type,
    tab_fragment_name,
    filter_tag_color_is_black,
    is_homepage_flag,
    tag_id
}
