/*
 * A null collection counts as empty, so isNotEmpty(null) is false.
 */
package com.tencent.wegame.core.util

/**
 * Null-safe emptiness checks for collections.
 */
object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)
}
