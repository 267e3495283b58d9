/*
 * release reads each listed field of the InputMethodManager by reflection and sets it to null only
 * when the view stored there belongs to the given context. Views of other screens are left in
 * place.
 */
package com.tencent.wegame.core.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import infra.platform.foundation.log.LogUtil

/**
 * Frees what the system still holds of a screen that is going away: the InputMethodManager keeps
 * the last focused views (mCurRootView, mServedView, mNextServedView), which keep their activity
 * alive. Fields that point into [context] are cleared.
 */
object ContextLeakUtils {
    private const val TAG = "ContextLeakUtils"
    private val IMM_VIEW_FIELDS = arrayOf("mCurRootView", "mServedView", "mNextServedView")

    @JvmStatic
    fun release(context: Context?) {
        context ?: return
        // Without an InputMethodManager there is nothing to clear, and the method returns quietly.
        val imm = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in IMM_VIEW_FIELDS) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                // A null or non-View value is skipped.
                val view = field.get(imm) as? View ?: continue
                // This compares identity: a view whose context only wraps the given one (e.g. a
                // ContextThemeWrapper) does not match and is kept.
                if (view.context === context) {
                    field.set(imm, null)
                }
            } catch (e: Throwable) {
                // Not every Android version has every field, or allows the access.
                LogUtil.d(TAG, "cannot clear $name: $e")
            }
        }
    }
}
