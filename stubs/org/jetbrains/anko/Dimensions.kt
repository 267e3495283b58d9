// Stand-in for Anko Commons (not the real library, which no registry serves): dimension lookups.
package org.jetbrains.anko

import android.content.Context

/** The pixel size of the dimension resource [resource]. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
