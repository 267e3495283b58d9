/*
 * The factories sit in a copy-on-write list, so the Gson builder can iterate it while another
 * thread registers. Only a factory not already present triggers onChanged, which resets the cached
 * Gson and Retrofits.
 */
package com.tencent.wegame.core

import com.google.gson.TypeAdapterFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Gson type adapter factories that beans register (e.g. the polymorphic bean bases); the
 * request Gson of [ServiceRequestBuilder] is built with all of them.
 */
class TypeAdapterRegistry internal constructor(private val onChanged: () -> Unit) {
    private val factories = CopyOnWriteArrayList<TypeAdapterFactory>()

    /** Adds [factory] (once) and makes the request Gson be rebuilt with it. */
    fun register(factory: TypeAdapterFactory) {
        if (factories.addIfAbsent(factory)) {
            onChanged()
        }
    }

    internal fun all(): List<TypeAdapterFactory> = factories
}
