/*
 * Formats resource strings with arguments; it throws IllegalStateException when ResourceUtils.init
 * has not run.
 */
package com.tencent.wegame.framework.common.res

/** Strings of the app's resources, with format arguments (the app context of [ResourceUtils]). */
object ResGet {
    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any?): String =
        ResourceUtils.getContext().getString(resId, *formatArgs)
}
