package com.tencent.wegame.moment.fmmoment.models

/** A user's video as a feed card shows it: cover [img_url], [name], size in pixels and [duration] in seconds. */
class Ugc(
    var vid: String = "",
    var url: String = "",
    var img_url: String? = null,
    var name: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var duration: Int = 0
)

/** What a UGC feed holds: its [video] (null: none) and the user's text [contentChar]. */
class UgcForm(var video: Ugc? = null, var contentChar: String? = null)
