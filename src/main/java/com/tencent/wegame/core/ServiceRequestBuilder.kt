/*
 * Builds and caches Retrofit instances per base URL. They all share one OkHttp client with
 * 15-second timeouts, the lazily built Gson and a main-thread callback executor. Registering a new
 * factory in the registry drops both the Gson and the Retrofit cache, so the next getGson or get
 * rebuilds them with every factory. Services created earlier keep the Retrofit, and so the Gson,
 * they were made with.
 */
package com.tencent.wegame.core

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The app's one request builder: Retrofit services for a [ServerConfig.ServerType] over one OkHttp
 * client and the request Gson (built with the factories of [getTabRegistry]). Retrofit callbacks
 * are delivered on the main thread.
 */
object ServiceRequestBuilder {

    /** Request settings read by the app start. */
    class Config {
        /** Whether the extra APM monitor runs. */
        @JvmField
        var apmEnabled: Boolean = false
    }

    private val config = Config()
    private val registry = TypeAdapterRegistry { onAdaptersChanged() }
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    @Volatile
    private var gson: Gson? = null

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    private val mainThread: Executor by lazy {
        val handler = Handler(Looper.getMainLooper())
        Executor { handler.post(it) }
    }

    /** The Gson used for requests, responses and cached JSON. */
    @JvmStatic
    fun getGson(): Gson {
        // Same double-checked pattern: a lock-free read of the volatile field, then a second check
        // under the lock on this object, which onAdaptersChanged also takes.
        gson?.let { return it }
        synchronized(this) {
            return gson ?: GsonBuilder().apply {
                registry.all().forEach { registerTypeAdapterFactory(it) }
            }.create().also { gson = it }
        }
    }

    /** Where beans register their Gson type adapter factories. */
    @JvmStatic
    fun getTabRegistry(): TypeAdapterRegistry = registry

    @JvmStatic
    fun getConfig(): Config = config

    /** The Retrofit for [type]; `get(type).create(Service::class.java)` makes a service. */
    @JvmStatic
    fun get(type: ServerConfig.ServerType): Retrofit {
        val baseUrl = ServerConfig.baseUrl(type)
        // Keyed by base URL, not by type, so all types that share the one backend URL share one
        // Retrofit.
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .callbackExecutor(mainThread)
                .build()
        }
    }

    private fun onAdaptersChanged() {
        synchronized(this) {
            gson = null
            retrofits.clear()
        }
    }
}
