package com.tencent.wegame.moment.fmmoment.helper

import com.google.gson.Gson

/** Helpers the feed sections share. */
object MomentHelper {
    private val gson = Gson()

    /** A deep copy of [feed] (through its JSON form), so a section can change it freely; null for null. */
    @JvmStatic
    fun <T : Any> cloneFeed(feed: T?): T? = feed?.let { gson.fromJson(gson.toJson(it), it.javaClass) }
}
