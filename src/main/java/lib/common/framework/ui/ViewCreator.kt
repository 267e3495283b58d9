package lib.common.framework.ui

import android.view.View
import android.view.ViewGroup

/** Something that makes its own view for a place in a page (e.g. to replace a ViewStub). */
interface ViewCreator {
    /** Makes the view (not yet added to [parent]; [parent] gives the context and layout params). */
    fun createView(parent: ViewGroup): View
}
