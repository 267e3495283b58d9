/*
 * Builds the empty-list views in code. MomentEmptyView sets a centred text with padding, and the
 * game and topic variants differ only in the string they pass.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.fire.gamer.R

/** What an empty moment feed list shows: one centred line of text. */
open class MomentEmptyView(context: Context, textRes: Int) : TextView(context) {
    constructor(context: Context) : this(context, R.string.moment_empty_feeds)

    init {
        gravity = Gravity.CENTER
        // This is 48 dp converted to pixels; the sides get a third of it, which is 16 dp.
        val pad = (48 * resources.displayMetrics.density).toInt()
        setPadding(pad / 3, pad, pad / 3, pad)
        setText(textRes)
    }
}

/** The empty feed list of a game. */
class GameEmptyView(context: Context) : MomentEmptyView(context, R.string.moment_empty_game_feeds)

/** The empty feed list of a topic. */
class TopicEmptyView(context: Context) : MomentEmptyView(context, R.string.moment_empty_topic_feeds)
