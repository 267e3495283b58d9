/*
 * A JUnit rule around a BackendStandIn server that serves JSON files from a temporary folder, plus
 * a polling helper for tests that wait on asynchronous results.
 */
package com.fire.gamer

import android.os.Looper
import com.fire.gamer.backend.BackendStandIn
import com.tencent.wegame.core.ServerConfig
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The backend stand-in for a test: [serve] writes JSON files into a folder of its own, starts the
 * stand-in on it and points the app at it; the rule stops it after the test.
 */
class Backend : ExternalResource() {
    private val folder = TemporaryFolder()
    private var server: BackendStandIn? = null

    override fun before() = folder.create()

    override fun after() {
        stop()
        folder.delete()
    }

    /** Writes each (request path, JSON) pair; the stand-in answers a request for the path with it. */
    fun write(vararg files: Pair<String, String>) {
        // A path "feed/list" becomes the file feed/list.json under the folder, with any missing
        // parent folders created first.
        for ((path, json) in files) File(folder.root, "$path.json").apply { parentFile!!.mkdirs() }.writeText(json)
    }

    fun serve(vararg files: Pair<String, String>) {
        write(*files)
        val port = BackendStandIn(folder.root, 0).also { server = it }.start()
        // The port returned by start goes into the System property named by
        // ServerConfig.BACKEND_URL_PROPERTY. stop clears that property, so later tests do not see
        // the address.
        System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
    }

    fun stop() {
        server?.stop()
        server = null
        System.clearProperty(ServerConfig.BACKEND_URL_PROPERTY)
    }
}

/** Runs the main looper (with the network threads) until [what] gives a value. */
fun <T : Any> waitFor(what: () -> T?): T {
    // At most 200 rounds with 25 ms sleeps, which is about five seconds of sleeping plus looper
    // time, before the assertion error.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}
