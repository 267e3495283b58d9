package com.tencent.wegame.player.view.controlview

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** Seek bar of the player's control bar. */
class WGVideoAnimaitonSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs)
