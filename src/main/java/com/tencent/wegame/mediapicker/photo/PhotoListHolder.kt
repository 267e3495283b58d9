/*
 * Keeps a list of photo path strings and returns that same list object to callers.
 */
package com.tencent.wegame.mediapicker.photo

import java.util.ArrayList

internal class PhotoListHolder(intentPageKey: String, photoList: ArrayList<String>) {
    private val photoList: ArrayList<String> = photoList

    fun getPhotoList(): ArrayList<String> {
        return photoList
    }
}
