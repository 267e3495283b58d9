/*
 * A request passes three stages: an optional cache read on one io thread, a wait on the session
 * observable, then Retrofit's enqueue. Its outcome becomes onResponse or a coded onFailure on the
 * main thread. In cache-using modes, a successful body is stored as JSON and the folder is then
 * trimmed to maxSize, oldest files first. Without init there is no cache folder, so nothing is
 * read or written.
 */
package infra.network.cachehttp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import infra.network.cachehttp.log.CacheLogger
import infra.network.cachehttp.mode.CacheMode
import infra.network.cachehttp.user.UserIdProvider
import okhttp3.Request
import okio.Buffer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's one HTTP client with a response cache. [request] waits for the session, runs the
 * Retrofit call on OkHttp's threads and delivers the result to an [ApiCallback] on the main thread.
 * For cache modes that use it, the response JSON is kept per user id and cache key in the cache
 * folder given to [init] and delivered first on the next request.
 */
object CacheHttp {
    private const val TAG = "CacheHttp"

    /** The client, for Java callers (`CacheHttp.instance`). */
    @JvmField
    val instance: CacheHttp = this

    private var cacheDir: File? = null
    private var maxSize = 0L
    private var jsonConverter: JsonConverter? = null
    private var logger: CacheLogger? = null
    private var userIdProvider: UserIdProvider? = null
    private var sessionProvider: SessionProvider? = null

    /**
     * One daemon thread runs every cache read and write in turn, and it does not keep the process
     * alive.
     */
    private val io = Executors.newSingleThreadExecutor { r -> Thread(r, "cachehttp-io").apply { isDaemon = true } }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val defaultGson by lazy { Gson() }

    /** Sets the cache folder (one subfolder per [version]) and the cache's size limit in bytes. */
    fun init(context: Context, cacheDir: File, maxSize: Long, version: Int) {
        // For example, version 3 stores files under cacheDir/v3. A new version starts empty, and
        // trim never touches the older folders.
        this.cacheDir = File(cacheDir, "v$version")
        this.maxSize = maxSize
    }

    fun setJsonConverter(converter: JsonConverter) {
        jsonConverter = converter
    }

    fun setLogger(logger: CacheLogger) {
        this.logger = logger
    }

    fun setUserIdProvider(provider: UserIdProvider) {
        userIdProvider = provider
    }

    fun setSessionProvider(provider: SessionProvider) {
        sessionProvider = provider
    }

    /** A cache key for [request]: its method, URL and body, plus [extra]. */
    fun buildCacheKey(request: Request, extra: String): String {
        // A body that fails to serialize counts as empty, so the key still covers the method and
        // the URL.
        val body = request.body()?.let { requestBody ->
            try {
                Buffer().also { requestBody.writeTo(it) }.readUtf8()
            } catch (e: IOException) {
                ""
            }
        } ?: ""
        // The result is hex MD5, 32 characters. For a GET with no body and an empty extra, the
        // hashed text is the method, a space, the URL and two newlines.
        return md5("${request.method()} ${request.url()}\n$body\n$extra")
    }

    /**
     * Sends [call] and reports to [callback] on the main thread. With [CacheMode.CacheThenNetwork]
     * a response stored under [cacheKey] is delivered first (read as [responseType]) and a
     * successful network response replaces it.
     */
    @JvmOverloads
    fun <T> request(
        call: Call<T>,
        mode: CacheMode,
        callback: ApiCallback<T>,
        responseType: Type? = null,
        cacheKey: String = buildCacheKey(call.request(), "")
    ) {
        // Without a responseType nothing is read, although CacheThenNetwork still writes the
        // network result.
        if (mode.usesCache && responseType != null) {
            io.execute {
                // The cached post is queued on the main thread before the call is even enqueued,
                // so it reaches the callback ahead of the network result.
                readCache<T>(cacheKey, responseType)?.let { cached ->
                    log { i(TAG, "cache hit ${call.request().url()}") }
                    mainHandler.post { callback.onResponse(call, cached) }
                }
                afterSession(call, callback) { enqueue(call, mode, callback, cacheKey) }
            }
        } else {
            afterSession(call, callback) { enqueue(call, mode, callback, cacheKey) }
        }
    }

    private fun <T> afterSession(call: Call<T>, callback: ApiCallback<T>, send: () -> Unit) {
        // A provider that throws is logged and treated as having no session, so the request is
        // sent at once.
        val session = sessionProvider?.let {
            try {
                it.session()
            } catch (e: Exception) {
                log { e(e) }
                null
            }
        }
        if (session == null) {
            send()
            return
        }
        // take(1) gives one emission followed by completion, and an empty observable only
        // completes. The flag lets whichever comes first send the request and turns the other into
        // a no-op.
        val sent = AtomicBoolean(false)
        session.take(1).subscribe(
            { if (sent.compareAndSet(false, true)) send() },
            { error -> fail(call, callback, ErrorCode.SESSION.code, ErrorCode.SESSION.msg, error) },
            { if (sent.compareAndSet(false, true)) send() }
        )
    }

    private fun <T> enqueue(call: Call<T>, mode: CacheMode, callback: ApiCallback<T>, cacheKey: String) {
        log { d(TAG, "request ${call.request().method()} ${call.request().url()}") }
        call.enqueue(object : Callback<T> {
            override fun onResponse(c: Call<T>, response: Response<T>) {
                val body = response.body()
                when {
                    // The HTTP status itself is the code: a 404 reports 404 with "HTTP 404" and
                    // the status message.
                    !response.isSuccessful -> fail(
                        call, callback, response.code(), "HTTP ${response.code()} ${response.message()}",
                        retrofit2.HttpException(response)
                    )
                    body == null -> fail(
                        call, callback, ErrorCode.EMPTY_BODY.code, ErrorCode.EMPTY_BODY.msg,
                        IOException("empty body from ${call.request().url()}")
                    )
                    else -> {
                        if (mode.usesCache) {
                            writeCache(cacheKey, body)
                        }
                        onMain { callback.onResponse(call, body) }
                    }
                }
            }

            override fun onFailure(c: Call<T>, t: Throwable) {
                // An IOException, such as a timeout or a lost connection, reports NETWORK (-2) and
                // anything else reports UNKNOWN (-1). The throwable's own message is used when it
                // has one.
                val error = if (t is IOException) ErrorCode.NETWORK else ErrorCode.UNKNOWN
                fail(call, callback, error.code, t.message ?: error.msg, t)
            }
        })
    }

    private fun <T> fail(call: Call<T>, callback: ApiCallback<T>, code: Int, msg: String, t: Throwable) {
        log { w(TAG, "failed ${call.request().url()}: $code $msg") }
        onMain { callback.onFailure(call, code, msg, t) }
    }

    private fun onMain(action: () -> Unit) {
        // Runs inline when already on the main thread and posts otherwise.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post { action() }
    }

    private fun cacheFile(cacheKey: String): File? {
        val dir = cacheDir ?: return null
        // A missing or throwing provider gives an empty user id, so all such requests share one
        // set of files.
        val userId = try {
            userIdProvider?.userId()
        } catch (e: Exception) {
            null
        } ?: ""
        // Hashing the user id together with the key keeps users apart: the same key under ids "1"
        // and "2" maps to two different files.
        return File(dir, md5("$userId\n$cacheKey"))
    }

    private fun <T> readCache(cacheKey: String, type: Type): T? {
        // Only an existing regular file counts as a hit.
        val file = cacheFile(cacheKey)?.takeIf { it.isFile } ?: return null
        return try {
            val json = file.readText()
            val converter = jsonConverter
            if (converter != null) converter.fromJson<T>(json, type) else defaultGson.fromJson<T>(json, type)
        } catch (e: Exception) {
            log { e(e) }
            // A file that cannot be read or parsed is deleted, so the next request relies on the
            // network alone.
            file.delete()
            null
        }
    }

    /** Turns [body] into JSON on the calling thread (its owner may change it next) and stores that text on the io thread. */
    private fun writeCache(cacheKey: String, body: Any) {
        val file = cacheFile(cacheKey) ?: return
        try {
            val json = jsonConverter?.toJson(body) ?: defaultGson.toJson(body)
            io.execute {
                try {
                    file.parentFile?.mkdirs()
                    file.writeText(json)
                    // A trim follows each write, so the folder is over maxSize only between a
                    // write and its trim.
                    trim(file.parentFile)
                } catch (e: Exception) {
                    log { e(e) }
                }
            }
        } catch (e: Exception) {
            log { e(e) }
        }
    }

    /** Deletes the oldest cached responses while the folder is over the size limit. */
    private fun trim(dir: File?) {
        // Files are sorted oldest modification first, so the file just written is deleted last.
        val files = dir?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            // Example: with a limit of 100 and files of 40 (oldest), 50 and 30, the total is 120;
            // deleting the 40 leaves 80 and the loop stops. A limit of 0 deletes every file.
            if (total <= maxSize) break
            total -= file.length()
            file.delete()
        }
    }

    private inline fun log(block: CacheLogger.() -> Unit) {
        // Inline with a receiver: when no logger is set the block never runs, so its message
        // strings are never built.
        logger?.block()
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
