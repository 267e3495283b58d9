/*
 * Gives a class hierarchy reading that dispatches on a type field. Each read buffers the value as
 * a JsonElement tree, takes the type field from it, and hands the tree to Gson's next adapter for
 * the chosen class. getDelegateAdapter skips this factory, so the chosen class is bound field by
 * field instead of being dispatched again, which keeps reading from looping.
 */
package com.tencent.wegame.service.business.bean

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.concurrent.ConcurrentHashMap

/**
 * A Gson factory for a polymorphic bean base: reading [base] (or one of its classes), it picks the
 * subclass registered for the value of the JSON field [typeField]; writing, it uses the object's
 * own class. Unregistered values are read as [fallback] when given and requested, else as the
 * requested class.
 */
class TypeFieldAdapterFactory<B : Any> @JvmOverloads constructor(
    private val base: Class<B>,
    private val typeField: String,
    private val fallback: Class<out B>? = null
) : TypeAdapterFactory {
    /**
     * Maps type values to subclasses; a later register for the same value replaces the earlier
     * one.
     */
    private val subtypes = ConcurrentHashMap<String, Class<out B>>()

    /** Reads JSON whose [typeField] is [typeValue] as [subtype]. */
    fun register(typeValue: String, subtype: Class<out B>) {
        subtypes[typeValue] = subtype
    }

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val requested = type.rawType
        // Returning null tells Gson this factory does not handle the type, so types outside the
        // hierarchy fall through to other factories.
        if (!base.isAssignableFrom(requested)) {
            return null
        }
        val factory = this
        val elementAdapter = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                    return
                }
                @Suppress("UNCHECKED_CAST")
                val adapter = gson.getDelegateAdapter(factory, TypeToken.get(value.javaClass)) as TypeAdapter<T>
                adapter.write(out, value)
            }

            override fun read(reader: JsonReader): T? {
                // The whole value is buffered as a tree so the type field can be read before
                // binding, wherever it sits in the JSON object.
                val element = elementAdapter.read(reader)
                if (element == null || element.isJsonNull) {
                    return null
                }
                // Non-object JSON, a missing field or a non-primitive value all give null. A
                // number is taken as its text, so "type": 3 looks up "3".
                val typeValue = (element as? JsonObject)?.get(typeField)
                    ?.takeIf { it.isJsonPrimitive }?.asString
                // The pick must be assignable to the requested class. A value that names a sibling
                // of the requested subclass drops to that subclass itself. An unknown value uses
                // fallback if it is set and fits, and otherwise the requested class.
                val subtype = (typeValue?.let { subtypes[it] } ?: fallback)?.takeIf { requested.isAssignableFrom(it) }
                @Suppress("UNCHECKED_CAST")
                val target = (subtype?.let { TypeToken.get(it) } ?: type) as TypeToken<T>
                // fromJsonTree binds the buffered tree with the chosen class's own adapter.
                return gson.getDelegateAdapter(factory, target).fromJsonTree(element)
            }
        }
    }
}
