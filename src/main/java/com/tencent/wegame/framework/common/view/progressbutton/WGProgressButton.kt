package com.tencent.wegame.framework.common.view.progressbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A button that fills its background from the left up to [progress] percent and shows a text;
 * an empty text shows the percentage.
 */
class WGProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Progress in percent, 0 to 100. */
    var progress: Float = 0f
        private set

    init {
        gravity = Gravity.CENTER
    }

    /** When true, the button dims while it is pressed. */
    var isEnablePressStateChanged: Boolean = false

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (isEnablePressStateChanged) alpha = if (isPressed) 0.6f else 1f
    }

    /** Sets the fill colour of the progress part. */
    fun setProgressColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setProgressText(text: String, progress: Int) {
        this.progress = progress.coerceIn(0, 100).toFloat()
        this.text = if (text.isEmpty()) "$progress%" else text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (progress > 0) {
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), fillPaint)
        }
        super.onDraw(canvas)
    }
}
