/*
 * Turns BindItem annotations into LabelParser factories. register finds each class's (Context,
 * data) constructor. For JsonObject beans it files that constructor under the annotation's param
 * name and value; for other beans it binds it directly to the bean class. create then serves every
 * JsonObject bean by matching its fields against that table.
 */
package com.tencent.wegame.bean.item

import android.content.Context
import com.google.gson.JsonObject
import com.tencent.wegame.core.ServiceRequestBuilder
import framework.core.list.bridge.LabelParser
import infra.platform.foundation.log.LogUtil
import java.lang.reflect.Constructor

/**
 * The item registry: list item classes annotated with [BindItem] are made from the beans they
 * bind, through [LabelParser] (so `BeanDispatcher` and the lists use it). A `JsonObject` bean picks
 * the item whose param field value matches and is read (with the request Gson) as the type of the
 * item constructor's data parameter; other beans go to the item bound to their class.
 */
object BindItemRegistry {
    private const val TAG = "BindItemRegistry"

    /** param name -> param value -> item constructor, for JSON beans. */
    private val jsonItems = LinkedHashMap<String, MutableMap<String, Constructor<*>>>()

    /** Registers item classes (each with one (Context, data) constructor and a [BindItem]). */
    @JvmStatic
    fun register(vararg itemClasses: Class<*>) {
        for (itemClass in itemClasses) {
            val bind = itemClass.getAnnotation(BindItem::class.java) ?: continue
            // Classes without such a constructor, or without the annotation, are skipped silently.
            val ctor = itemClass.constructors.firstOrNull {
                it.parameterTypes.size == 2 && it.parameterTypes[0] == Context::class.java
            } ?: continue
            val beanClass = bind.viewDataEntityClazz.java
            if (beanClass == JsonObject::class.java) {
                synchronized(jsonItems) {
                    // A second item bound to the same name and value replaces the first.
                    jsonItems.getOrPut(bind.viewDataEntityParamName) { LinkedHashMap() }[bind.viewDataEntityParamValue] = ctor
                }
                LabelParser.register(JsonObject::class.java) { context, json -> create(context, json) }
            } else {
                @Suppress("UNCHECKED_CAST")
                LabelParser.register(beanClass as Class<Any>) { context, bean -> ctor.newInstance(context, bean) }
            }
        }
    }

    /** The item for [json], or null when no registered item binds it (or it cannot be read). */
    @JvmStatic
    fun create(context: Context, json: JsonObject): Any? {
        val ctor = synchronized(jsonItems) {
            // The first param name whose field is a primitive with a registered value wins; e.g.
            // {"type":3} reads as "3" and matches an item registered with value "3".
            jsonItems.entries.firstNotNullOfOrNull { (param, byValue) ->
                json.get(param)?.takeIf { it.isJsonPrimitive }?.asString?.let { byValue[it] }
            }
        } ?: return null
        // Gson errors and constructor failures are logged and give null instead of an item.
        return try {
            val data = ServiceRequestBuilder.getGson().fromJson(json, ctor.parameterTypes[1])
            ctor.newInstance(context, data)
        } catch (e: Exception) {
            LogUtil.e(TAG, "cannot make an item for $json: $e")
            null
        }
    }
}
