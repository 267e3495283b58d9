/*
 * Formats an author's identity for feed cards. identityDesc builds the identity text,
 * identityDrawable picks the badge resource, and roleDesc builds the game role line.
 * PraiseAnimator starts the praise effect as soon as it is constructed.
 */
package com.tencent.wegame.moment.fmmoment.helper

import android.content.Context
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fire.gamer.R
import com.tencent.wegame.service.business.bean.DevGameReg

/*
 * How the feeds show who wrote them: identity text and badge, game role line, praise animation.
 */

/** Identity kinds of an author. */
const val IDENTITY_NONE = 0
const val IDENTITY_OFFICIAL = 1
const val IDENTITY_DEVELOPER = 2

/**
 * The identity line of an author: nothing for [IDENTITY_NONE]; otherwise the identity text, and
 * for a developer the names of the games they are registered for.
 */
fun identityDesc(authorType: Long, type: Int, identity: String, devGames: List<DevGameReg>): String {
    if (type == IDENTITY_NONE) return ""
    // Only developers get game names, and null or empty names are dropped. For example, identity
    // "Dev" with names ["A", null, "", "B"] gives "Dev A B", and an empty identity leaves just "A
    // B".
    val games = if (type == IDENTITY_DEVELOPER) devGames.mapNotNull { it.game_name }.filter { it.isNotEmpty() } else emptyList()
    return (listOf(identity) + games).filter { it.isNotEmpty() }.joinToString(" ")
}

/** The badge of an identity kind, 0 for none. */
fun identityDrawable(type: Int?): Int = when (type) {
    IDENTITY_OFFICIAL -> R.drawable.moment_identity_official
    IDENTITY_DEVELOPER -> R.drawable.moment_identity_developer
    else -> 0
}

/** The game role line: role name and description, with ♂/♀ for gender 1/2. */
fun roleDesc(context: Context, alias: String, desc: String, gender: Int?): CharSequence {
    val sign = when (gender) {
        1 -> "♂"
        2 -> "♀"
        else -> ""
    }
    // Empty parts are dropped before joining. Alias "Ann" with gender 2 and an empty desc gives
    // "Ann♀" with no separator; an empty alias with gender 1 still keeps "♂".
    return listOf(alias + sign, desc).filter { it.isNotEmpty() }.joinToString(context.getString(R.string.moment_role_separator))
}

/** Plays the praise animation over the praise count (which shows as praised) at once. */
class PraiseAnimator(val lottieView: LottieAnimationView, val greatView: TextView) {
    /**
     * Everything runs in init, so constructing the object is what marks the count as praised and
     * plays the animation.
     */
    init {
        greatView.isSelected = true
        lottieView.visibility = View.VISIBLE
        lottieView.playAnimation()
    }
}
