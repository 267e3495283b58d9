/*
 * Holds one thumbnail's image URL, selection flag and background flag.
 */
package com.tencent.wegame.photogallery

class ThumbnailImgBean(val imgurl: String = "", val hideUnselectedBg: Boolean = true, val selected: Boolean = false)
