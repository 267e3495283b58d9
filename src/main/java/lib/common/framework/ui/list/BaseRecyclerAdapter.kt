/*
 * Lets an adapter act as a ViewCreator. createView builds a vertical LinearLayout that holds an
 * optional header from the subclass above a RecyclerView bound to this adapter.
 */
package lib.common.framework.ui.list

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.framework.ui.ViewCreator

/**
 * A list adapter that also makes its list: [createView] gives a header (when the subclass has
 * one) above a RecyclerView showing this adapter.
 */
abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewCreator {
    private var header: View? = null

    /** The header, once it is in the page (null before [createView] or without a header). */
    val headerView: View?
        get() = header?.takeIf { it.parent != null }

    /** The header view shown above the items, or null for none. */
    protected open fun onCreateHeaderView(parent: ViewGroup): View? = null

    override fun createView(parent: ViewGroup): View {
        val root = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
        // Each createView call asks for a fresh header and overwrites the stored one, so
        // headerView follows the layout built most recently.
        header = onCreateHeaderView(root)?.also { root.addView(it) }
        val list = RecyclerView(parent.context).apply {
            layoutManager = LinearLayoutManager(parent.context)
            // With nested scrolling off, the list does not dispatch nested scroll events to an
            // enclosing scrolling parent.
            isNestedScrollingEnabled = false
            adapter = this@BaseRecyclerAdapter
        }
        root.addView(list, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return root
    }
}
