/*
 * Keeps one fragment per tab in a container and switches tabs by hiding the others and showing or
 * adding the chosen one, in a transaction committed at once. Fragments are found again by their
 * index tag, which lets restoreState reuse fragments the FragmentManager restored. The class list
 * and the per-index arguments are the state that switchTo, restoreState and updateFragments share.
 * The host calls restoreState (or switchTo) once after creation and saveState from its own
 * onSaveInstanceState.
 */
package com.tencent.wegame.core

import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import infra.platform.foundation.log.LogUtil
import kotlin.reflect.KClass

/**
 * Shows one page at a time in a container, one fragment per tab: a page's fragment is created on
 * its first switch (tagged with its index, "0", "1", ...) and hidden, not removed, when another tab
 * is shown. After each switch a host (activity or fragment) that is a [PageStatsProvider] is told
 * the index through [PageStatsProvider.selectTab], so its tab bar follows.
 *
 * @param fragmentClasses one fragment class per tab, as KClass or Class
 * @param fragmentArgs arguments by tab index (tabs without an entry get none)
 */
class FragmentSwitchPresenter(
    private val host: Any,
    private val name: String,
    @IdRes private val containerId: Int,
    private val fragmentManager: FragmentManager,
    fragmentClasses: List<*>,
    fragmentArgs: Map<Int, Bundle>
) {
    private val classes = ArrayList<Class<out Fragment>>()
    private val args = HashMap<Int, Bundle>()

    /** The index shown last, -1 before the first switch. */
    var currentIndex = -1
        private set

    init {
        setPages(fragmentClasses, fragmentArgs)
    }

    /** Shows the tab saved by [saveState] (tab 0 without saved state), reusing restored fragments. */
    fun restoreState(savedInstanceState: Bundle?) {
        // A state saved before any switch holds -1, which falls outside the indices and so shows
        // tab 0; with three tabs, a saved 5 also becomes 0.
        val index = savedInstanceState?.getInt(stateKey(), 0) ?: 0
        switchTo(if (index in classes.indices) index else 0)
    }

    fun saveState(outState: Bundle) {
        // The key includes name, so two presenters in one host with different names keep separate
        // indices in the same bundle.
        outState.putInt(stateKey(), currentIndex)
    }

    /** Removes the current pages' fragments, takes the new pages and shows [index]. */
    fun updateFragments(fragmentClasses: List<*>, fragmentArgs: Map<Int, Bundle>, index: Int) {
        val transaction = fragmentManager.beginTransaction()
        // Tags are looked up over the old class list before setPages replaces it. For example,
        // with 4 old pages and 2 new ones, tags 0 to 3 are all removed.
        for (i in classes.indices) {
            fragmentManager.findFragmentByTag("$i")?.let { transaction.remove(it) }
        }
        transaction.commitNowAllowingStateLoss()
        setPages(fragmentClasses, fragmentArgs)
        // Reset so that, if index is out of range for the new pages, currentIndex reads -1 instead
        // of an index of the removed pages.
        currentIndex = -1
        switchTo(index)
    }

    /**
     * Shows tab [index] (an index out of range is ignored). A [uri] is put in the page's arguments
     * under [KEY_URI].
     */
    fun switchTo(index: Int, uri: Uri? = null) {
        if (index !in classes.indices) {
            LogUtil.w(TAG, "[$name] switchTo $index ignored, ${classes.size} pages")
            return
        }
        val transaction = fragmentManager.beginTransaction()
        for (i in classes.indices) {
            if (i != index) {
                fragmentManager.findFragmentByTag("$i")?.let { if (!it.isHidden) transaction.hide(it) }
            }
        }
        val pageClass = classes[index]
        var fragment = fragmentManager.findFragmentByTag("$index")
        if (fragment != null && fragment.javaClass != pageClass) {
            // A fragment restored for an earlier tab list that put another page at this index.
            transaction.remove(fragment)
            fragment = null
        }
        if (fragment == null) {
            // Built through the FragmentManager's factory, the same path restored fragments take,
            // using the page class's own class loader when it has one.
            fragment = fragmentManager.fragmentFactory.instantiate(
                pageClass.classLoader ?: javaClass.classLoader!!, pageClass.name)
            // The stored bundle is copied, so adding the uri or the fragment changing its own
            // arguments never alters args for later creations.
            val arguments = Bundle(args[index] ?: Bundle())
            uri?.let { arguments.putParcelable(KEY_URI, it) }
            fragment.arguments = arguments
            transaction.add(containerId, fragment, "$index")
        } else {
            uri?.let { fragment.arguments?.putParcelable(KEY_URI, it) }
            transaction.show(fragment)
        }
        // Committed now so that findFragmentByTag sees the added fragment on the next switch. The
        // state-loss variant also lets a switch go through after onSaveInstanceState, though that
        // switch is then not saved.
        transaction.commitNowAllowingStateLoss()
        currentIndex = index
        LogUtil.i(TAG, "[$name] switchTo $index ${pageClass.simpleName}")
        (host as? PageStatsProvider)?.selectTab(index)
    }

    private fun setPages(fragmentClasses: List<*>, fragmentArgs: Map<Int, Bundle>) {
        classes.clear()
        fragmentClasses.forEach { classes.add(toFragmentClass(it)) }
        args.clear()
        args.putAll(fragmentArgs)
    }

    @Suppress("UNCHECKED_CAST")
    private fun toFragmentClass(page: Any?): Class<out Fragment> {
        val cls = when (page) {
            is KClass<*> -> page.java
            is Class<*> -> page
            else -> throw IllegalArgumentException("not a fragment class: $page")
        }
        // Rejects a class that is not a Fragment subclass at set-up, instead of on its first
        // switch.
        require(Fragment::class.java.isAssignableFrom(cls)) { "not a fragment class: $cls" }
        return cls as Class<out Fragment>
    }

    private fun stateKey() = "FragmentSwitchPresenter:$name:index"

    companion object {
        private const val TAG = "FragmentSwitchPresenter"

        /** Argument key of the uri passed to [switchTo]. */
        const val KEY_URI = "switch_uri"
    }
}
