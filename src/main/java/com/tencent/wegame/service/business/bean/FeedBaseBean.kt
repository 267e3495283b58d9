/*
 * A single TypeFieldAdapterFactory keyed on "type" serves both the Gson registration and
 * registerSubtype. Because subtypes are looked up on each read, registrations made after Gson is
 * built still apply.
 */
package com.tencent.wegame.service.business.bean

import com.google.gson.TypeAdapterFactory

/**
 * Base of the feed beans. Read through the request Gson, a feed JSON becomes the subclass
 * registered for its "type" value.
 */
open class FeedBaseBean {
    /**
     * The field is inherited, so it holds the raw type value whichever subclass is read.
     */
    var type: String? = null

    companion object {
        private val adapter = TypeFieldAdapterFactory(FeedBaseBean::class.java, "type")

        /** The factory that the app start registers with the request Gson. */
        fun getTypeAdapter(): TypeAdapterFactory = adapter

        /** Feed JSON with "type" = [type] is read as [subtype]. */
        fun registerSubtype(type: String, subtype: Class<out FeedBaseBean>) = adapter.register(type, subtype)
    }
}
