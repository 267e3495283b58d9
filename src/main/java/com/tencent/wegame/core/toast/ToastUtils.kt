/*
 * Shows short toasts from any thread. On the main thread the toast is shown at once; on other
 * threads it is posted to a handler on the main looper. Each toast uses the application context,
 * so a pending toast holds no screen.
 */
package com.tencent.wegame.core.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.tencent.wegame.framework.common.res.ResourceUtils

/**
 * Shows short toasts from any thread (empty messages are skipped).
 */
object ToastUtils {
    /**
     * Created on first use; it is bound to the main looper, so posted work runs on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun show(msg: String?) {
        show(ResourceUtils.getContext(), msg)
    }

    @JvmStatic
    fun show(context: Context?, msg: String?) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return
        }
        // When applicationContext is null, the given context is used instead.
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /** Same as [show]. */
    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        show(context, msg)
    }
}
