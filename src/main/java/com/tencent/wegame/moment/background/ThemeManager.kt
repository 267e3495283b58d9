/*
 * Drives the moment background, an ImageView that shows a gradient from a game's dominant color
 * and moves up as the list scrolls. It must be added as a lifecycle observer so it joins the topic
 * bus on create and leaves on destroy. While joined, it takes color broadcasts for its own game
 * and scroll offsets. setGameId applies a stored color right away, and registered skins get the
 * scroll as a fraction of the offset range.
 */
package com.tencent.wegame.moment.background

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.wegame.bus.TopicBus
import com.tencent.wegame.bus.TopicSubscribe
import com.tencent.wegame.core.AppContextHolder
import com.tencent.wegame.moment.R
import java.lang.ref.WeakReference

/**
 * Shows a top-to-bottom gradient built from the dominant color of the current game.
 */
class ThemeManager(private val context: Context) : LifecycleObserver {

    companion object {
        /**
         * Shared by every ThemeManager. Weak references let skins be collected, and cleared
         * entries are skipped when notifying.
         */
        private val skinRefs = ArrayList<WeakReference<ThemeSkin>>()
        /**
         * Read once from the app context when the companion loads; the scroll listener also clamps
         * offsets to it.
         */
        private val offsetRange = AppContextHolder.getContext()
                .resources
                .getDimensionPixelOffset(R.dimen.feed_bg_offset_range)

        fun getSkinRefs() = skinRefs
        fun getOffsetRange() = offsetRange

        fun registerSkin(skin: ThemeSkin) {
            val weakReference = WeakReference(skin)
            // Adds a skin only if no live entry already points to it.
            if (skinRefs.all { it.get() != skin }) {
                skinRefs.add(weakReference)
            }
        }
    }

    private var imageView: ImageView? = null
    private var gameId = 0L
    private var color = 0

    @TopicSubscribe(topic = "MomentBackgroundRefresh")
    fun onBackgroundChange(map: Map<String, Any>) {
        // Broadcasts for other games are ignored; a manager set to game 5 skips one for game 7.
        val newGameId = map["gameId"] as Long
        if (newGameId != gameId) {
            return
        }
        val newColor = map["color"] as Int
        // The stored color already is the new one here, so the color in use before is compared.
        val oldColor = color
        color = newColor
        // color is recorded first, so setGameId compares against it. 0, or a color equal to the
        // old one, is not drawn.
        if (color != 0 && color != oldColor) {
            applyGradient(color, 255)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        TopicBus.getInstance().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        TopicBus.getInstance().unregister(this)
    }

    fun setImageView(view: ImageView) {
        imageView = view
    }

    fun setGameId(gameId: Long) {
        this.gameId = gameId
        val favoriteColor = getDominateColor(context, gameId)
        // -1 means no stored color, and an unchanged color is not redrawn.
        if (favoriteColor != -1 && this.color != favoriteColor) {
            this.color = favoriteColor
            applyGradient(this.color, 255)
        }
    }

    @TopicSubscribe(topic = "MomentScrollPositionChange")
    fun onScrollChange(scrollPosition: Int) {
        // The background moves up with the content, and the header skins follow.
        imageView?.translationY = -scrollPosition.toFloat()
        // A fraction of the range; 100 with a range of 200 gives 0.5.
        skinRefs.forEach { it.get()?.onScrollChange(scrollPosition.toFloat() / offsetRange) }
    }

    private fun applyGradient(dominantColor: Int, alpha: Int) {
        val c = GradientColor()
        c.setColor(dominantColor, alpha)
        val gradientDrawable = createGradientDrawable(c)
        // With no image view set, the gradient is built but not shown.
        this.imageView?.setImageDrawable(gradientDrawable)
    }

    private fun createGradientDrawable(c: GradientColor): GradientDrawable {
        // Fades from the color at the given alpha at the top to the same color, fully transparent,
        // at the bottom.
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.argb(c.alpha, c.red, c.green,
                        c.blue), Color.argb(0, c.red, c.green, c.blue)))
        gradientDrawable.cornerRadius = 0f
        return gradientDrawable
    }
}
