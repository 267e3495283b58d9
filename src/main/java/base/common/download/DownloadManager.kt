/*
 * Runs each url's download as a Job on a cached thread pool, and the Job stays in running until it
 * pauses, fails, finishes or is discarded. start registers the listener, then creates or revives
 * the Job and hands it to download. download streams into a ".part" file beside the target and
 * records the expected total in a ".size" file. When the copy completes and the md5 matches, it
 * renames the part to the target. When no Job runs, queryState and savedProgress rebuild the state
 * from these files alone. All listener events are posted to the main looper.
 */
package base.common.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fire.gamer.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * Downloads files over HTTP into the app's storage (files/download), one background download per
 * url. A paused download keeps its partial file and resumes it with a Range request (or starts
 * over when the server ignores the range). Listeners are kept per url and hear every event on the
 * main thread.
 */
object DownloadManager {
    /**
     * queryState picks these as follows: None when no file exists, Downloading while an unpaused
     * job runs, Pause when only the part file exists, Finish when the target file exists.
     */
    enum class DownloadState { None, Downloading, Pause, Finish }

    interface StateCallback {
        /**
         * downloadProgress is a percent from 0 to 100, and file is non-null only for Finish.
         */
        fun onResult(state: DownloadState, downloadProgress: Int, file: File?)
    }

    interface DownloadListener {
        /** A state change that ends a run ([DownloadState.Pause] on failure, None when discarded), with a message for the user. */
        fun onStateChanged(task: DownloadTask, downloadState: DownloadState, msg: String)
        fun onStart(task: DownloadTask, progress: Int)
        fun onProgress(task: DownloadTask, progress: Int)
        fun onPause(task: DownloadTask?, progress: Int)
        fun onCancel(task: DownloadTask)
        fun onFinish(task: DownloadTask, file: File)
    }

    private class Job(val task: DownloadTask, val file: File, val context: Context) {
        @Volatile var paused = false
        @Volatile var progress = 0
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Gives one thread per concurrently running download, with no upper bound.
     */
    private val executor = Executors.newCachedThreadPool()
    /**
     * Each set is a CopyOnWriteArraySet, so notify can iterate it on the main thread while other
     * threads add or remove listeners; removeListener empties sets but never removes map entries.
     */
    private val listeners = ConcurrentHashMap<String, MutableSet<DownloadListener>>()
    /**
     * Holds at most one Job per url, from start until the worker stops it.
     */
    private val running = ConcurrentHashMap<String, Job>()

    /** Answers, on the main thread, where the download of [task] stands. */
    fun queryState(context: Context, task: DownloadTask, callback: StateCallback) {
        val file = fileFor(context, task)
        // The job is read before posting, so the callback reports a snapshot taken on the calling
        // thread.
        val job = running[task.url]
        mainHandler.post {
            when {
                // A job that is paused but has not reached its next read falls through to the file
                // checks below.
                job != null && !job.paused -> callback.onResult(DownloadState.Downloading, job.progress, null)
                file.isFile -> callback.onResult(DownloadState.Finish, 100, file)
                // Example: ".size" holds 2000 and ".part" is 500 bytes, so the answer is Pause at
                // 25.
                partOf(file).isFile -> callback.onResult(DownloadState.Pause, savedProgress(file), null)
                else -> callback.onResult(DownloadState.None, 0, null)
            }
        }
    }

    /** Adds [listener] to the downloads of [url], running now or started later. */
    fun addListener(url: String, listener: DownloadListener) {
        listeners.getOrPut(url) { CopyOnWriteArraySet() }.add(listener)
    }

    /** Removes [listener] from the downloads of every url. */
    fun removeListener(listener: DownloadListener) {
        listeners.values.forEach { it.remove(listener) }
    }

    /** Starts (or resumes) the download of [task]; a running one only gains the listener. */
    fun start(context: Context, task: DownloadTask, listener: DownloadListener) {
        addListener(task.url, listener)
        // Shares the lock with stopIfPaused, so either the worker sees paused cleared and keeps
        // going, or it has already left running and a fresh Job is made here.
        val job = synchronized(this) {
            running[task.url]?.let {
                it.paused = false
                notify(task.url) { l -> l.onStart(task, it.progress) }
                // A non-local return out of the inline synchronized block: an existing job only
                // resumes and re-sends onStart, and no second worker starts.
                return
            }
            // Keeps the application context so a Job outlives the caller, falling back to context
            // when it has none.
            Job(task, fileFor(context, task), context.applicationContext ?: context).also {
                // Seeds progress from the files, so onStart reports the resume point, for example
                // 25.
                it.progress = savedProgress(it.file)
                running[task.url] = it
            }
        }
        // Posted before the worker starts, so onStart reaches listeners ahead of any onProgress on
        // the same handler.
        notify(task.url) { it.onStart(task, job.progress) }
        executor.execute { download(job) }
    }

    /** Pauses the running download of [url]; its partial file stays for a later start. */
    fun pause(context: Context, url: String) {
        running[url]?.paused = true
    }

    private fun download(job: Job) {
        val task = job.task
        val part = partOf(job.file)
        try {
            part.parentFile?.mkdirs()
            // The bytes already on disk decide whether to resume.
            val done = if (part.isFile) part.length() else 0L
            val connection = URL(task.url).openConnection() as HttpURLConnection
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=$done-")
            }
            val code = connection.responseCode
            // Any other status, such as a rejected range, goes to the failure path and keeps the
            // part file.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw IOException("HTTP $code")
            }
            // A 200 means the whole body is coming, so counting restarts at 0 and the part is
            // opened without append, overwriting old bytes.
            var written = if (code == HttpURLConnection.HTTP_PARTIAL) done else 0L
            // The total is the remaining length plus the bytes kept: done 500 with a 206 of 1500
            // bytes gives 2000; an unknown length stays -1.
            val total = connection.contentLengthLong.let { if (it < 0) -1L else it + written }
            // Written before copying so savedProgress can compute a percent after a pause or a
            // killed process.
            sizeOf(job.file).writeText(total.toString())
            FileOutputStream(part, written > 0).use { out ->
                connection.inputStream.use { input ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        // Checked before every read, so at most one more 16 KiB buffer is written
                        // after pause.
                        if (stopIfPaused(job)) {
                            notify(task.url) { it.onPause(task, job.progress) }
                            return
                        }
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        written += n
                        // Example: 1000 of 2000 bytes gives 50. An unknown total keeps every value
                        // at 0, and only changes are posted, so there are at most 101 events.
                        val progress = if (total > 0) (written * 100 / total).toInt() else 0
                        if (progress != job.progress) {
                            job.progress = progress
                            notify(task.url) { it.onProgress(task, progress) }
                        }
                    }
                }
            }
            sizeOf(job.file).delete()
            // The comparison ignores case, and an empty md5 skips the check. On a mismatch the
            // part is deleted so the next start begins from zero.
            if (task.md5.isNotEmpty() && !task.md5.equals(md5Of(part), ignoreCase = true)) {
                part.delete()
                running.remove(task.url)
                notify(task.url) { it.onStateChanged(task, DownloadState.None, job.context.getString(R.string.download_md5_mismatch)) }
                return
            }
            // An old target is removed first because File.renameTo can fail when the destination
            // exists.
            job.file.delete()
            if (!part.renameTo(job.file)) throw IOException("cannot store ${job.file}")
            running.remove(task.url)
            notify(task.url) { it.onFinish(task, job.file) }
        } catch (e: IOException) {
            running.remove(task.url)
            notify(task.url) { it.onStateChanged(task, DownloadState.Pause, job.context.getString(R.string.download_failed)) }
        }
    }

    /**
     * On pause, the Job leaves running under the same lock as start, so the next start builds a
     * new Job that resumes from the part file.
     */
    private fun stopIfPaused(job: Job): Boolean = synchronized(this) {
        if (job.paused) running.remove(job.task.url)
        job.paused
    }

    private fun notify(url: String, event: (DownloadListener) -> Unit) {
        // Listeners are looked up when the post runs, so one removed in between does not hear the
        // event.
        mainHandler.post { listeners[url]?.forEach(event) }
    }

    private fun fileFor(context: Context, task: DownloadTask): File {
        val extension = if (task.fileType.isEmpty()) "" else "." + task.fileType
        // The name is the 32-hex-digit MD5 of the url's UTF-8 bytes, plus "." and fileType when
        // one is set, for example "<hash>.apk".
        return File(File(context.filesDir, "download"), hex(task.url.toByteArray()) + extension)
    }

    private fun partOf(file: File) = File(file.path + ".part")

    private fun sizeOf(file: File) = File(file.path + ".size")

    private fun savedProgress(file: File): Int {
        // A missing file, non-numeric text or -1 all yield 0.
        val total = sizeOf(file).takeIf { it.isFile }?.readText()?.toLongOrNull() ?: return 0
        val part = partOf(file)
        return if (total > 0 && part.isFile) (part.length() * 100 / total).toInt() else 0
    }

    private fun md5Of(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(16 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Two lowercase hex digits per byte.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private fun hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
