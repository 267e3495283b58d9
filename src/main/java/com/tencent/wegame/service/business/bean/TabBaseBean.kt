/*
 * A single TypeFieldAdapterFactory keyed on "type" backs both the Gson registration and
 * registerSubtype. Because the subtype map is read on every parse, tab types registered after Gson
 * is built still take effect.
 */
package com.tencent.wegame.service.business.bean

import com.google.gson.TypeAdapterFactory

/**
 * Base of the tab beans (e.g. live-stream tabs). Read through the request Gson, a tab JSON becomes
 * the subclass registered for its "type" value.
 */
open class TabBaseBean {
    /**
     * The field is inherited, so it keeps the raw type value whichever subclass was chosen.
     */
    var type: String? = null

    companion object {
        private val adapter = TypeFieldAdapterFactory(TabBaseBean::class.java, "type")

        /** The factory that the app start registers with the request Gson. */
        fun getTypeAdapter(): TypeAdapterFactory = adapter

        /** Tab JSON with "type" = [type] is read as [subtype]. */
        fun registerSubtype(type: String, subtype: Class<out TabBaseBean>) = adapter.register(type, subtype)
    }
}
