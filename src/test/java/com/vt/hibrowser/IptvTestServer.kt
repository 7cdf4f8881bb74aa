package com.vt.hibrowser

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * A local server (127.0.0.1, free port) for the IPTV tests: /playlist.m3u and an Xtream
 * /player_api.php from src/test/resources/iptv ({{BASE}} becomes the server's address), and
 * /live/... answering a few bytes as a stream. [streams] replaces the get_live_streams answer.
 */
class IptvTestServer(var streams: Pair<Int, String>? = null) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val base: String get() = "http://127.0.0.1:${server.address.port}"
    val requests = mutableListOf<String>()

    init {
        server.createContext("/") { ex ->
            val uri = ex.requestURI.toString()
            synchronized(requests) { requests.add(uri) }
            val action = Regex("action=(\\w+)").find(uri)?.groupValues?.get(1)
            val (code, body) = when {
                uri == "/playlist.m3u" -> 200 to resource("playlist.m3u")
                action == "get_live_categories" -> 200 to resource("xtream_categories.json")
                action == "get_live_streams" -> streams ?: (200 to resource("xtream_streams.json"))
                uri.startsWith("/live/") -> 200 to "#"
                else -> 404 to ""
            }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun resource(name: String) =
        javaClass.getResource("/iptv/$name")!!.readText().replace("{{BASE}}", base)

    override fun close() = server.stop(0)
}
