/*
 * The dialog builds a ListView with an ArrayAdapter over items and places it at the bottom of the
 * screen at full width. The adapter maps each position to its MenuItem for the enabled state and
 * the id, so the listener receives MenuItem.id as the click id.
 */
package com.tencent.wegame.core.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * A bottom menu of text entries; a tap closes it and hands the entry's [MenuItem.id] to
 * [listener] (as the click's id). Entries that are not enabled are shown but do nothing.
 * [anchorId] and [gameId] name what the menu is about.
 */
class MenuDialog(
    context: Context,
    private val items: Array<MenuItem>,
    private val listener: AdapterView.OnItemClickListener,
    val anchorId: Long,
    val gameId: Long
) : Dialog(context) {

    /** One entry: its text, the id handed to the listener and whether it can be tapped. */
    class MenuItem(val text: String, val id: Int, val enabled: Boolean) {
        /**
         * ArrayAdapter with a simple text row shows toString(), so this is the entry's label.
         */
        override fun toString() = text
    }

    init {
        val list = object : ListView(context) {}
        list.adapter = object : ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, items) {
            // A disabled row is not clickable, so the click listener never fires for it.
            override fun isEnabled(position: Int) = items[position].enabled
            override fun getItemId(position: Int) = items[position].id.toLong()
            // Stable ids hold only while MenuItem ids are unique among the items.
            override fun hasStableIds() = true
        }
        list.setOnItemClickListener { parent, view, position, id ->
            dismiss()
            listener.onItemClick(parent, view, position, id)
        }
        setContentView(list)
        // Window settings come after setContentView; a null window skips them.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
