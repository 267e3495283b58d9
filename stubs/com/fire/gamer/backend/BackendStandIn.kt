// Stand-in for the app's backend (not the real server): answers each request path with the JSON
// file stored for that path in a data folder, and prints every request it gets.
package com.fire.gamer.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.system.exitProcess

/**
 * A small HTTP server on the loopback interface. A GET or POST to `/a/b/c` is answered with
 * `<dataDir>/a/b/c.json`; a path without a file gets 404 with a JSON error body. Each request
 * (method, path, body) is printed to stdout. Port 0 picks a free port.
 */
class BackendStandIn(private val dataDir: File, private val port: Int = DEFAULT_PORT) {
    private var server: HttpServer? = null

    /** Starts serving and returns the port. */
    fun start(): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path ?: "/"
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        println("[backend] ${exchange.requestMethod} $path ${body.replace('\n', ' ')}".trimEnd())

        val file = fileFor(path)
        val (status, json) = if (file != null && file.isFile) {
            200 to file.readBytes()
        } else {
            404 to """{"result":404,"errmsg":"no data for ${path.replace("\"", "\\\"")}"}""".toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, json.size.toLong())
        exchange.responseBody.write(json)
    }

    /** The data file for [path], or null when the path leaves the data folder. */
    private fun fileFor(path: String): File? {
        val relative = path.trim('/')
        if (relative.isEmpty()) return null
        val root = dataDir.canonicalFile
        val file = File(root, "$relative.json").canonicalFile
        return file.takeIf { it.path.startsWith(root.path + File.separator) }
    }

    companion object {
        const val DEFAULT_PORT = 8080

        /** `BackendStandIn DATA_DIR [PORT]`: serves DATA_DIR until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isEmpty() || !File(args[0]).isDirectory) {
                System.err.println("usage: BackendStandIn DATA_DIR [PORT]  (PORT defaults to $DEFAULT_PORT)")
                exitProcess(2)
            }
            val port = BackendStandIn(File(args[0]), args.getOrNull(1)?.toInt() ?: DEFAULT_PORT).start()
            println("Backend stand-in serving ${File(args[0]).absolutePath} at http://localhost:$port/")
        }
    }
}
