/*
 * Turns the fragment lifecycle into a single visible or invisible signal. onResume, onPause,
 * onHiddenChanged and setUserVisibleHint all call updateVisibility, which recomputes the state and
 * fires onVisible or onInVisible only when it flips. A parent BaseFragment pushes each change down
 * to its child fragments, so nested pages change with it. The content view may be inflated early
 * by setContentView and is then handed out by onCreateView.
 */
package com.tencent.wegame.core.appbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tencent.wegame.pagereport.PageInfo
import com.tencent.wegame.pagereport.ReportMode
import java.util.Properties

/**
 * The base page fragment.
 *
 * - Content: [setContentView] (callable from onCreate) inflates the layout into [contentView] at
 *   once and calls [initViews]; onCreateView then hands that view to the fragment manager.
 * - Visibility: [onVisible]/[onInVisible] follow what the user sees (resumed, not hidden, visible
 *   hint set, parent page visible). Each visible stay is reported as a page with [reportMode]
 *   (begin on visible, end on invisible), like PageReportManager does for activities.
 * - [alreadyDestroyed] tells late callbacks that the page's view is gone.
 */
open class BaseFragment : Fragment(), PageInfo {

    /**
     * Kept across onDestroyView, so a recreated view returns this same view tree.
     */
    private var createdContentView: View? = null
    private var viewDestroyed = false
    /**
     * The last state passed to onVisible or onInVisible. It starts false, so the first visible
     * computation fires onVisible.
     */
    private var visibleToUser = false

    /** The view set with [setContentView], or the fragment's own view. */
    val contentView: View
        get() = createdContentView ?: requireView()

    override val reportMode: ReportMode
        get() = ReportMode.NONE

    override val eventProperties: Properties?
        get() = PageInfo.PageInfoDefaults.defaultEventProperties(this)

    override val commonProperties: Properties?
        get() = PageInfo.PageInfoDefaults.defaultCommonProperties(this)

    override val pageName: String
        get() = javaClass.name

    fun setContentView(layoutResId: Int) {
        val context = requireContext()
        // A throwaway FrameLayout parent lets the layout's root params resolve without attaching
        // the view. requireContext means this must run once the fragment is attached, for example
        // in onCreate.
        createdContentView = LayoutInflater.from(context).inflate(layoutResId, FrameLayout(context), false)
        initViews()
    }

    /** Finds and wires the views of [contentView]; runs right after [setContentView]. */
    open fun initViews() {
    }

    open fun onVisible() {
        // Subclasses that override onVisible or onInVisible should call super, or the page's visit
        // is not reported.
        reportMode.reportVisibleBegin(requireContext(), this)
    }

    open fun onInVisible() {
        reportMode.reportVisibleEnd(requireContext(), this)
    }

    val isVisibleToUser: Boolean
        get() = visibleToUser

    fun alreadyDestroyed(): Boolean {
        // True before attach and after detach, and also between onDestroyView and the next
        // onCreateView.
        return !isAdded || viewDestroyed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reset here because a fragment coming back from the back stack gets a new view after
        // onDestroyView.
        viewDestroyed = false
        val view = createdContentView ?: return super.onCreateView(inflater, container, savedInstanceState)
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
    }

    override fun onPause() {
        super.onPause()
        updateVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateVisibility()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateVisibility()
    }

    override fun onDestroyView() {
        viewDestroyed = true
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    private fun updateVisibility() {
        val parent = parentFragment
        // For example, if the fragment is resumed, not hidden and has the hint set, but its parent
        // BaseFragment is invisible, the result is false. A parent that is not a BaseFragment
        // never gates visibility.
        val visible = isResumed && !isHidden && userVisibleHint &&
                (parent !is BaseFragment || parent.isVisibleToUser)
        // Repeated calls with an unchanged state do nothing, so onVisible and onInVisible strictly
        // alternate.
        if (visible == visibleToUser) return
        visibleToUser = visible
        if (visible) onVisible() else onInVisible()
        // Child pages follow their parent page.
        if (isAdded) {
            for (child in childFragmentManager.fragments) {
                (child as? BaseFragment)?.updateVisibility()
            }
        }
    }
}
