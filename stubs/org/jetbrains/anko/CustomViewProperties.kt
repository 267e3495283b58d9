// Stand-in for Anko Commons (not the real library, which no registry serves): view colour setters.
package org.jetbrains.anko

import android.view.View
import androidx.core.content.ContextCompat

/** Sets the background to the colour resource; reading it is not supported (as in Anko). */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("no getter for backgroundColorResource")
    set(value) = setBackgroundColor(ContextCompat.getColor(context, value))

/** Sets the background to the colour; reading it is not supported (as in Anko). */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("no getter for backgroundColor")
    set(value) = setBackgroundColor(value)
