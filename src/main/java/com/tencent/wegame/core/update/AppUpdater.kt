/*
 * A single process-wide instance, bound to the application context, enqueues APK downloads with
 * DownloadManager. It remembers only the last URL and the id the manager returned for it. A repeat
 * of that URL is skipped while the manager reports that id as pending, running or paused. A
 * finished or failed download, or a different URL, starts a new download, and the remembered pair
 * is replaced.
 */
package com.tencent.wegame.core.update

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import infra.platform.foundation.log.LogUtil

/**
 * Downloads a new app version: hands the package URL to the system DownloadManager, which saves
 * it as "<app name>-update.apk" in the public Downloads folder and shows its progress and result
 * as a notification. A download already running for the same URL is not started again.
 */
class AppUpdater private constructor(private val context: Context) {

    private var lastUrl: String? = null
    /**
     * -1 means nothing has been enqueued yet; isRunning treats any negative id as not running.
     */
    private var lastDownloadId = -1L

    /** Starts downloading [url]; null or empty does nothing. */
    fun download(url: String?) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "no download url")
            return
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manager == null) {
            LogUtil.e(TAG, "no DownloadManager")
            return
        }
        // The URL alone does not block a download: the same URL can be fetched again once its
        // earlier download has stopped.
        if (url == lastUrl && isRunning(manager, lastDownloadId)) {
            LogUtil.i(TAG, "already downloading $url")
            return
        }
        // The app label becomes both the notification title and the file name, e.g. label X gives
        // X-update.apk.
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle(appName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$appName-update.apk")
        // enqueue returns the id that isRunning later uses to spot a duplicate.
        lastDownloadId = manager.enqueue(request)
        lastUrl = url
        LogUtil.i(TAG, "downloading $url as $lastDownloadId")
    }

    private fun isRunning(manager: DownloadManager, id: Long): Boolean {
        if (id < 0) return false
        // When query returns null, or no row matches (e.g. the download was removed), the id
        // counts as not running.
        manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING ||
                        status == DownloadManager.STATUS_PAUSED
            }
        }
        return false
    }

    companion object {
        private const val TAG = "AppUpdater"

        @Volatile
        private var instance: AppUpdater? = null

        @JvmStatic
        fun getInstance(context: Context): AppUpdater {
            // Fast path without a lock; @Volatile makes a fully built instance visible to other
            // threads.
            instance?.let { return it }
            synchronized(this) {
                // The second check under the lock makes sure only one instance is created when two
                // threads pass the fast path together; only the application context is kept, so no
                // activity is held.
                return instance ?: AppUpdater(context.applicationContext).also { instance = it }
            }
        }
    }
}
