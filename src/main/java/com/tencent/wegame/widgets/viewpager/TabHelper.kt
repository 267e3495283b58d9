/*
 * The pager holds the current page: a tab click only sets pager.currentItem, and the pager's
 * page-change listener calls select, which moves the bar and tells the listener. bind must come
 * before setTabs, which does nothing without a pager. setTabs rebuilds the adapter and restarts
 * from index -1, so the first selection is reported with lastIndex -1 and a null lastTab.
 */
package com.tencent.wegame.widgets.viewpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Joins a tab bar and a [ViewPager] over a list of [TabInfo] pages: tapping a tab turns the pager,
 * turning the pager selects the tab, and every change of page is told to the [TabChangeListener].
 */
class TabHelper {

    /** The tab bar a [TabHelper] drives. */
    interface TabBar {
        fun setTabTitles(titles: List<String>, onTabClick: (Int) -> Unit)

        fun setSelectedTab(index: Int)
    }

    /** Told when the current page changes from (lastIndex, lastTab) to (currentIndex, currentTab). */
    open class TabChangeListener {
        open fun onTabChanged(lastIndex: Int, lastTab: TabInfo?, currentIndex: Int, currentTab: TabInfo?) {}
    }

    /** A [TabChangeListener] told of each move from one tab to another, the new one first. */
    open class TabListener : TabChangeListener() {
        override fun onTabChanged(lastIndex: Int, lastTab: TabInfo?, currentIndex: Int, currentTab: TabInfo?) {
            // The first selection after setTabs has a null lastTab, so a TabListener does not hear
            // of it; only later moves reach onTabSelected.
            if (lastTab != null && currentTab != null) onTabSelected(currentIndex, currentTab, lastIndex, lastTab)
        }

        open fun onTabSelected(newPosition: Int, newItem: TabInfo, oldPosition: Int, oldItem: TabInfo) {}
    }

    private var tabBar: TabBar? = null
    private var viewPager: ViewPager? = null
    private var fragmentManager: FragmentManager? = null
    private var listener: TabChangeListener? = null
    private var tabs: List<TabInfo> = emptyList()
    private val fragments = HashMap<Int, Fragment>()
    private var currentIndex = -1

    fun bind(tabBar: TabBar?, viewPager: ViewPager, fragmentManager: FragmentManager) {
        this.tabBar = tabBar
        this.viewPager = viewPager
        this.fragmentManager = fragmentManager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Both swipes and programmatic changes of currentItem arrive here, so the bar and the
            // listener follow every page change.
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    fun setOnTabChangeListener(listener: TabChangeListener?) {
        this.listener = listener
    }

    fun setup(tabBar: TabBar?, viewPager: ViewPager, fragmentManager: FragmentManager) = bind(tabBar, viewPager, fragmentManager)

    fun setTabListener(listener: TabListener?) = setOnTabChangeListener(listener)

    /** Shows [tabs], keeping [offscreenPageLimit] pages alive on each side, and opens [initialIndex]. */
    fun setTabs(tabs: List<TabInfo>, offscreenPageLimit: Int, initialIndex: Int) {
        val pager = viewPager ?: return
        this.tabs = tabs
        fragments.clear()
        currentIndex = -1
        // A click only turns the pager; the bar's selection then follows through onPageSelected
        // and select.
        tabBar?.setTabTitles(tabs.map { it.title }) { pager.currentItem = it }
        pager.offscreenPageLimit = offscreenPageLimit
        // bind sets fragmentManager together with viewPager, so it is non-null once a pager
        // exists. Only the visible page's fragment is resumed; the other pages stay at STARTED.
        pager.adapter = object : FragmentPagerAdapter(fragmentManager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = tabs[position].createFragment()

            override fun getCount(): Int = tabs.size

            override fun getPageTitle(position: Int): CharSequence = tabs[position].title

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The base class reuses a fragment that the FragmentManager already holds for this
                // position, so getItem and createFragment run only when there is none. Recording
                // the fragment here keeps getFragment right for reused fragments too.
                val fragment = super.instantiateItem(container, position) as Fragment
                fragments[position] = fragment
                return fragment
            }
        }
        // Clamps into range: with 3 tabs, an initialIndex of 7 gives 2 and -1 gives 0. With no
        // tabs the result is 0, which select then ignores.
        val index = initialIndex.coerceIn(0, maxOf(tabs.size - 1, 0))
        pager.currentItem = index
        // Called directly because setting currentItem may not report a page that is already
        // current. The currentIndex check in select keeps a double report from firing twice.
        select(index)
    }

    fun getTab(index: Int): TabInfo? = tabs.getOrNull(index)

    fun getCurrentIndex(): Int = currentIndex

    /** The page fragment at [index], once the pager has made it. */
    fun getFragment(index: Int): Fragment? = fragments[index]

    private fun select(index: Int) {
        if (index == currentIndex || index !in tabs.indices) {
            return
        }
        val last = currentIndex
        currentIndex = index
        tabBar?.setSelectedTab(index)
        listener?.onTabChanged(last, getTab(last), index, getTab(index))
    }
}
