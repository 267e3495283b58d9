/*
 * Request body for the focus-area change call: a tag flag plus the areas to change.
 */
package com.tencent.wegame.moment.helper

import androidx.annotation.Keep

@Keep
class ChangeMyFocusAreaParam {
    var tags = 0
    var areas: ArrayList<Area> = ArrayList()
}
