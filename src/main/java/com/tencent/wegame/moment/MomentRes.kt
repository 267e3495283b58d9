package com.tencent.wegame.moment

import com.fire.gamer.R

/**
 * Names of the app's resources as the moment screens use them (`LayoutRes.fragment_empty` is
 * `R.layout.fragment_empty`). Each member looks its value up in the generated R by name when read,
 * so a member compiles before its resource file exists; reading it without the resource throws.
 */
private fun resId(type: Class<*>, name: String): Int =
    try {
        type.getField(name).getInt(null)
    } catch (e: NoSuchFieldException) {
        throw IllegalStateException("no resource ${type.simpleName}/$name", e)
    }

/** Layouts (R.layout). */
object LayoutRes {
    val activity_base get() = resId(R.layout::class.java, "activity_base")
    val activity_game_switch get() = resId(R.layout::class.java, "activity_game_switch")
    val content_undefine_view get() = resId(R.layout::class.java, "content_undefine_view")
    val content_video_view get() = resId(R.layout::class.java, "content_video_view")
    val fragment_empty get() = resId(R.layout::class.java, "fragment_empty")
    val fragment_short_video_list get() = resId(R.layout::class.java, "fragment_short_video_list")
    val layout_big_event get() = resId(R.layout::class.java, "layout_big_event")
    val layout_community_special_view_stub get() = resId(R.layout::class.java, "layout_community_special_view_stub")
    val layout_game_match get() = resId(R.layout::class.java, "layout_game_match")
    val section_forward_simple_view get() = resId(R.layout::class.java, "section_forward_simple_view")
    val section_label_simple_view get() = resId(R.layout::class.java, "section_label_simple_view")
    val section_title_simple_view get() = resId(R.layout::class.java, "section_title_simple_view")
    val section_vote_simple_view get() = resId(R.layout::class.java, "section_vote_simple_view")
    /** The feed card (root: the cards' FeedBaseView) that [fmmoment.feeditem.FeedItem] shows. */
    val moment_feed_item get() = resId(R.layout::class.java, "moment_feed_item")
}

/** Drawables (R.drawable). */
object DrawableRes {
    val actionbar_back_white get() = resId(R.drawable::class.java, "actionbar_back_white")
    val default_head_icon get() = resId(R.drawable::class.java, "default_head_icon")
    val default_image get() = resId(R.drawable::class.java, "default_image")
    val popdown get() = resId(R.drawable::class.java, "popdown")
    val popup get() = resId(R.drawable::class.java, "popup")
}

/** Dimensions (R.dimen). */
object DimenRes {
    val circle1_width get() = resId(R.dimen::class.java, "circle1_width")
    val circle2_width get() = resId(R.dimen::class.java, "circle2_width")
    val feed_bg_offset_range get() = resId(R.dimen::class.java, "feed_bg_offset_range")
    val height_discuss_margin get() = resId(R.dimen::class.java, "height_discuss_margin")
    val lower_discuss_margin get() = resId(R.dimen::class.java, "lower_discuss_margin")
    val offset get() = resId(R.dimen::class.java, "offset")
}

/** Colours (R.color). */
object ColorRes {
    val C7 get() = resId(R.color::class.java, "C7")
}

/** Strings (R.string). */
object StringRes {
    val feed_name_new_comment get() = resId(R.string::class.java, "feed_name_new_comment")
    val feed_name_new_hot get() = resId(R.string::class.java, "feed_name_new_hot")
    val feed_name_new_public get() = resId(R.string::class.java, "feed_name_new_public")
}
