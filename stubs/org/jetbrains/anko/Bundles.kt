// Stand-in for Anko Commons (not the real library, which no registry serves): bundleOf, a Bundle
// made from key/value pairs.
package org.jetbrains.anko

import android.os.Bundle
import java.io.Serializable

/** A Bundle holding [params]; values of other types than these throw. */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        // Unlike Anko, a Parcelable or non-String CharSequence that is not Serializable throws
        // here.
        when (value) {
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is String -> bundle.putString(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("bundleOf: unsupported value for $key")
        }
    }
    return bundle
}
