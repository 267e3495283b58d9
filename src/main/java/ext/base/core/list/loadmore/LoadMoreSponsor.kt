/*
 * Subclasses show the load state. The in-flight flag clears before updateLoadState, so that method
 * may start the next page itself.
 */
package ext.base.core.list.loadmore

/**
 * Drives paged loading: [load] asks the [LoadMoreAdapter] for the next page unless one is already
 * loading, and reports each finished page to [updateLoadState].
 */
abstract class LoadMoreSponsor(private val adapter: LoadMoreAdapter) {

    /** Loads one page and calls back with whether it failed and whether more pages remain. */
    fun interface LoadMoreAdapter {
        fun loadMore(onLoaded: (hasError: Boolean, hasMore: Boolean) -> Unit)
    }

    private var isLoading = false

    fun load() {
        // Calls made while a page is loading are dropped. If the adapter never calls back, loading
        // stays blocked.
        if (isLoading) return
        isLoading = true
        adapter.loadMore { hasError, hasMore ->
            isLoading = false
            updateLoadState(hasError, hasMore)
        }
    }

    abstract fun updateLoadState(hasErrorItem: Boolean, hasMoreItem: Boolean)
}
