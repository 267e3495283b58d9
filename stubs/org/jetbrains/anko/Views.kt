// Stand-in for Anko Commons (not the real library, which no registry serves): the view helpers
// that the app calls.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

/** The view's background drawable. */
var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
