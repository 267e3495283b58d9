/*
 * Builds a popup menu in which each option's index is both its item id and its order, so the click
 * handler can pass itemId straight back as the index.
 */
package com.tencent.wegame.moment.views

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.tencent.wegame.moment.model.OrderOption

/**
 * Shows [options] in a menu under [anchor] (the current one, [selected], checked); picking one
 * calls [onSelect] with its index.
 */
fun showOrderSelector(context: Context, anchor: View, options: List<OrderOption>, selected: Int, onSelect: (Int) -> Unit) {
    val menu = PopupMenu(context, anchor)
    options.forEachIndexed { index, option ->
        menu.menu.add(0, index, index, option.label).isChecked = index == selected
    }
    // Exclusive checking makes the checked item show as a single radio choice.
    menu.menu.setGroupCheckable(0, true, true)
    menu.setOnMenuItemClickListener {
        onSelect(it.itemId)
        true
    }
    menu.show()
}
