/*
 * Wraps one image path string and returns it unchanged when asked.
 */
package com.tencent.wegame.mediapicker.photo

internal class ImgPathHolder(imgPath: String) {
    private val imgPath: String = imgPath

    fun getImgPath(): String {
        return imgPath
    }
}
