/*
 * DSListArgs is a read-only view over a private Bundle, and each property reads one key with a
 * default when it is absent. The defaults are null class names, an empty item-type list, layout 0,
 * auto load-more false, page size 0 and an empty request Bundle. Builder writes the same keys, and
 * build copies its Bundle, so later builder calls leave built args unchanged. toBundle and from
 * also copy, so the Bundle handed to a fragment and the object read back from it are separate from
 * the built one.
 */
package com.tencent.wegame.dslist

import android.os.Bundle
import com.tencent.wegame.framework.dslist.DSListConfig

/**
 * What a data-source list page shows, kept in a Bundle so it travels as fragment arguments: the
 * data source, content/empty/header view classes (by name), extra item types, the page layout,
 * auto load-more, the page size and the request arguments ([args]).
 */
class DSListArgs private constructor(private val bundle: Bundle) {

    val dataSourceClass: String? get() = bundle.getString(KEY_DATA_SOURCE)
    val contentViewClass: String? get() = bundle.getString(KEY_CONTENT_VIEW)
    val emptyViewClass: String? get() = bundle.getString(KEY_EMPTY_VIEW)
    val headerClass: String? get() = bundle.getString(KEY_HEADER)
    val itemTypes: List<String> get() = bundle.getStringArrayList(KEY_ITEM_TYPES) ?: emptyList()
    val layoutRes: Int get() = bundle.getInt(KEY_LAYOUT, 0)
    val autoLoadMore: Boolean get() = bundle.getBoolean(KEY_AUTO_LOAD_MORE)
    val pageSize: Int get() = bundle.getInt(KEY_PAGE_SIZE)
    /**
     * A missing request Bundle gives a new empty one on each read, so writes to it are not kept.
     */
    val args: Bundle get() = bundle.getBundle(KEY_ARGS) ?: Bundle()

    /**
     * Bundle(bundle) copies only the top-level mappings; nested Bundles and lists are shared.
     */
    fun toBundle(): Bundle = Bundle(bundle)

    /** Starts from [config] or from earlier args (copied, so they stay as they were). */
    class Builder private constructor(private val bundle: Bundle) {
        // Only the page size comes from the config; every other key starts absent.
        constructor(config: DSListConfig) : this(Bundle().apply { putInt(KEY_PAGE_SIZE, config.pageSize) })
        constructor(args: DSListArgs) : this(args.toBundle())

        fun dataSourceClazz(clazz: Class<*>) = apply { bundle.putString(KEY_DATA_SOURCE, clazz.name) }
        fun contentViewClazz(clazz: Class<*>) = apply { bundle.putString(KEY_CONTENT_VIEW, clazz.name) }
        fun emptyViewClazz(clazz: Class<*>) = apply { bundle.putString(KEY_EMPTY_VIEW, clazz.name) }
        fun headerClazz(clazz: Class<*>) = apply { bundle.putString(KEY_HEADER, clazz.name) }
        fun addItemType(clazz: Class<*>) = apply {
            // Appends to any list already present, so types keep their insertion order and a class
            // added twice appears twice.
            val types = bundle.getStringArrayList(KEY_ITEM_TYPES) ?: ArrayList()
            types.add(clazz.name)
            bundle.putStringArrayList(KEY_ITEM_TYPES, types)
        }
        fun setLayoutRes(layout: Int) = apply { bundle.putInt(KEY_LAYOUT, layout) }
        fun autoLoadMore(auto: Boolean) = apply { bundle.putBoolean(KEY_AUTO_LOAD_MORE, auto) }
        // The Bundle is stored as given, so later changes to it show through the shallow copies in
        // built args.
        fun args(args: Bundle) = apply { bundle.putBundle(KEY_ARGS, args) }
        // Copies the builder's Bundle, so the builder can go on to make other args.
        fun build() = DSListArgs(Bundle(bundle))
    }

    companion object {
        /**
         * These are the keys inside the Bundle; changing one stops Bundles written with the old
         * key from being read.
         */
        private const val KEY_DATA_SOURCE = "ds_data_source"
        private const val KEY_CONTENT_VIEW = "ds_content_view"
        private const val KEY_EMPTY_VIEW = "ds_empty_view"
        private const val KEY_HEADER = "ds_header"
        private const val KEY_ITEM_TYPES = "ds_item_types"
        private const val KEY_LAYOUT = "ds_layout"
        private const val KEY_AUTO_LOAD_MORE = "ds_auto_load_more"
        private const val KEY_PAGE_SIZE = "ds_page_size"
        private const val KEY_ARGS = "ds_args"

        /** The args a [toBundle] result holds (e.g. a fragment's arguments). */
        @JvmStatic
        fun from(bundle: Bundle?) = DSListArgs(Bundle(bundle ?: Bundle()))
    }
}
