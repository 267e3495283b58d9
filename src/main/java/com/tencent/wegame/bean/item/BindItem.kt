package com.tencent.wegame.bean.item

import kotlin.reflect.KClass

/**
 * Binds a list item class to the data it shows: beans of [viewDataEntityClazz]; for JSON beans
 * (`JsonObject`), only those whose field [viewDataEntityParamName] has the value
 * [viewDataEntityParamValue]. [BindItemRegistry] reads it at run time.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BindItem(
    val viewDataEntityClazz: KClass<*>,
    val viewDataEntityParamName: String,
    val viewDataEntityParamValue: String
)
