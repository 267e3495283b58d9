package com.tencent.wegame.framework.common.utils

/** Told the dominant colour [ColorExtractor] found (null when the image had none). */
interface DominantColorListener {
    fun onColorExtracted(color: Int?)
}
