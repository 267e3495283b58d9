/*
 * Only path is fixed; a new item starts unpicked, at index 0 and pickable, and the flags are
 * changed in place.
 */
package com.tencent.wegame.mediapicker.photo

/**
 * One photo of the picker grid: its file [path], whether it is picked ([selected], at pick order
 * [index], 0-based) and whether it can no longer be picked ([unselectable]).
 */
internal class PhotoItem(val path: String) {
    var selected = false
    var index = 0
    var unselectable = false
}
