/*
 * Carries a list page's setup through a Bundle. toBundle writes four entries under private keys
 * and from reads them back, so both must keep the same keys and types. Builder fills the source,
 * holder and extras, and copies loadMore from the DsList it was given.
 */
package com.tencent.wegame.list

import android.os.Bundle
import com.tencent.wegame.framework.dslist.DsList
import lib.framework.adapter.core.base.BaseViewHolder

/**
 * Arguments of a [BaseListFragment]: its data source class, its view holder class, its list
 * settings and the extras the source reads as params.
 */
class FragmentArgs private constructor(
    @JvmField val sourceClass: Class<out ListDataSource>?,
    @JvmField val viewHolderClass: Class<out BaseViewHolder>?,
    @JvmField val loadMore: Boolean,
    @JvmField val extras: Bundle
) {
    fun toBundle(): Bundle = Bundle().apply {
        // Class is Serializable, so the classes themselves travel in the bundle.
        putSerializable(KEY_SOURCE, sourceClass)
        putSerializable(KEY_HOLDER, viewHolderClass)
        putBoolean(KEY_LOAD_MORE, loadMore)
        putBundle(KEY_EXTRAS, extras)
    }

    class Builder(private val list: DsList) {
        private var sourceClass: Class<out ListDataSource>? = null
        private var viewHolderClass: Class<out BaseViewHolder>? = null
        private var extras = Bundle()

        fun setExtras(extras: Bundle) = apply { this.extras = extras }
        fun setSourceClass(clazz: Class<out ListDataSource>) = apply { sourceClass = clazz }
        fun setViewHolderClass(clazz: Class<out BaseViewHolder>) = apply { viewHolderClass = clazz }
        /**
         * Reads list.loadMore at build time, so later changes to it are not seen.
         */
        fun build() = FragmentArgs(sourceClass, viewHolderClass, list.loadMore, extras)
    }

    companion object {
        private const val KEY_SOURCE = "list_source"
        private const val KEY_HOLDER = "list_holder"
        private const val KEY_LOAD_MORE = "list_load_more"
        private const val KEY_EXTRAS = "list_extras"

        /**
         * The casts check only that a value is a Class or null; its type argument is not checked
         * here.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun from(bundle: Bundle?): FragmentArgs {
            // A null bundle reads as empty: no source, no holder, loadMore true and empty extras.
            val b = bundle ?: Bundle()
            return FragmentArgs(
                b.getSerializable(KEY_SOURCE) as Class<out ListDataSource>?,
                b.getSerializable(KEY_HOLDER) as Class<out BaseViewHolder>?,
                b.getBoolean(KEY_LOAD_MORE, true),
                b.getBundle(KEY_EXTRAS) ?: Bundle()
            )
        }
    }
}
