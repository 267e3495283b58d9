/*
 * Turns a URI into a VIEW intent limited to this app's package, checks that some activity of the
 * app resolves it, and starts it. openUri chains resolve, canHandle and startActivity, and a
 * failure at either check returns false instead of throwing.
 */
package com.tencent.wegame.core.route

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import infra.platform.foundation.log.LogUtil

/**
 * Opens app page URIs (e.g. `gamer://msgbox`) as VIEW intents limited to this app's activities: a
 * screen takes the URIs of its host through its manifest intent filter.
 */
object RouteUtils {
    private const val TAG = "RouteUtils"

    /** The intent that opens [uri] inside this app, with its query parameters as string extras. */
    @JvmStatic
    fun resolve(context: Context, uri: Uri): Intent {
        // setPackage keeps the intent inside this app, so other apps' filters for the same URI
        // never match.
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        // Opaque URIs (e.g. mailto:x) have no query, and queryParameterNames throws on them, so
        // only hierarchical URIs are read.
        if (uri.isHierarchical) {
            for (name in uri.queryParameterNames) {
                // A name repeated in the query keeps only its first value, e.g. ?a=1&a=2 puts the
                // extra a="1".
                intent.putExtra(name, uri.getQueryParameter(name))
            }
        }
        return intent
    }

    /** Whether some activity of the app handles [intent]. */
    @JvmStatic
    fun canHandle(context: Context, intent: Intent?): Boolean {
        return intent != null && intent.resolveActivity(context.packageManager) != null
    }

    /** Opens [uri]; returns false (and logs) when no page of the app handles it. */
    @JvmStatic
    fun openUri(context: Context, uri: Uri): Boolean {
        val intent = resolve(context, uri)
        if (!canHandle(context, intent)) {
            LogUtil.w(TAG, "no page for $uri")
            return false
        }
        // Starting an activity from a context that is not an activity requires a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogUtil.printStackTrace(e)
            false
        }
    }
}
