/*
 * Caches child lookups by id, so repeated binds of a recycled row skip the view-tree search.
 */
package lib.framework.adapter.core.base

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder of the app's list framework; looks up the row's child views by id, caching each one.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T {
        val cached = views.get(id)
        // A lookup that found nothing is stored as null, which reads back as a miss, so that id is
        // searched again next time.
        if (cached != null) return cached as T
        val view = itemView.findViewById<T>(id)
        views.put(id, view)
        return view
    }
}
