/*
 * A mutable bean. A fresh instance has no icons, an empty value and num_type 0, so isValidate
 * stays false until an icon with a non-empty url is set. Only the first icon decides it.
 */
package com.tencent.wegame.framework.resource

/**
 * An identity badge of a user (official, developer, level...): its [icons] and the [value] text
 * shown beside the first one; [num_type] 1 marks [value] as a number.
 */
class IdentityBean {
    var icons: List<Icon> = emptyList()
    var value: String = ""
    var num_type: Int = 0

    /** An icon of the badge, [width] x [hight] dp. */
    class Icon {
        var url: String = ""
        var width: Int = 0
        var hight: Int = 0
    }

    /** Whether the badge can be shown: it has an icon with an address. */
    val isValidate: Boolean
        get() = icons.isNotEmpty() && icons[0].url.isNotEmpty()
}
