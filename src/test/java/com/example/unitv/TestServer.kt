/*
 * Serves canned HTTP responses on a loopback port chosen by the system and records each request
 * URI with its full query, so tests can assert on what was sent. Handlers run on a cached thread
 * pool while tests call on to add or replace routes, which is why routes and requests use
 * concurrent collections. conta fills in a whole account, and esperar advances Robolectric's main
 * looper until a condition holds.
 */
package com.example.unitv

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

/**
 * Servidor HTTP local dos testes. Cada rota é o caminho, mais "?ação" quando o pedido traz
 * action=; o teste define as respostas e lê os pedidos feitos.
 */
class TestServer : AutoCloseable {
    val requests = CopyOnWriteArrayList<String>()
    private val routes = ConcurrentHashMap<String, Pair<Int, ByteArray>>()
    /**
     * Port 0 asks the system for a free port, and url reads back the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests.add(ex.requestURI.toString())
            // Only the action value goes into the key:
            // /player_api.php?username=a&action=get_vod_streams looks up
            // /player_api.php?get_vod_streams, and all other parameters are ignored.
            val action = Regex("action=(\\w+)").find(ex.requestURI.rawQuery ?: "")?.groupValues?.get(1)
            // A route that was never set answers 404 with an empty body.
            val (code, body) = routes[ex.requestURI.path + (action?.let { "?$it" } ?: "")] ?: (404 to ByteArray(0))
            // A length of -1 tells HttpServer there is no body, which the empty 404 and 500
            // answers need.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        executor = Executors.newCachedThreadPool()
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/"

    fun on(route: String, body: String, code: Int = 200) = on(route, body.toByteArray(), code)
    /**
     * Setting a route again replaces its earlier answer, and apply returns the server so calls can
     * chain.
     */
    fun on(route: String, body: ByteArray, code: Int = 200) = apply { routes[route] = code to body }

    /** Uma conta com [canais] canais ao vivo e filmes em duas categorias. */
    fun conta(status: String = "Active", exp: Long = FUTURO, canais: Int = 6): TestServer {
        // exp_date is in epoch seconds, sent as a string.
        on("/player_api.php", """{"user_info":{"status":"$status","exp_date":"$exp"}}""")
        on("/player_api.php?get_live_categories", """[{"category_id":"1","category_name":"Abertos","parent_id":0}]""")
        on("/player_api.php?get_live_streams", (1..canais).joinToString(",", "[", "]") {
            """{"stream_id":$it,"name":"Canal $it","stream_icon":"","category_id":"1"}"""
        })
        on("/player_api.php?get_vod_categories",
            """[{"category_id":"10","category_name":"Ação","parent_id":0},{"category_id":"20","category_name":"Drama","parent_id":0}]""")
        on("/player_api.php?get_vod_streams", FILMES)
        on("/player_api.php?get_series", "[]")
        on("/player_api.php?get_series_categories", "[]")
        return this
    }

    override fun close() = server.stop(0)

    companion object {
        // Thirty days ahead and one day back, in seconds, fixed once when the class loads.
        val FUTURO = System.currentTimeMillis() / 1000 + 86_400 * 30
        val PASSADO = System.currentTimeMillis() / 1000 - 86_400
        private val HOJE = System.currentTimeMillis() / 1000
        // Four films in two categories; "added" is an epoch-second string, and the last film has a
        // non-numeric value.
        val FILMES = """[
            {"stream_id":1,"name":"Resgate","category_id":"10","added":"${HOJE - 86_400 * 400}","container_extension":"mp4","rating":"6.1"},
            {"stream_id":2,"name":"Fuga","category_id":"10","added":"${HOJE - 86_400 * 2}","container_extension":"mp4","rating":"8.4"},
            {"stream_id":3,"name":"Saudade","category_id":"20","added":"${HOJE - 86_400}","container_extension":"mkv","rating":"7.3"},
            {"stream_id":4,"name":"Noite Adulto XXX","category_id":"20","added":"x","container_extension":"mp4","rating":"5.0"}
        ]"""
        /** Quadros ADTS (AAC) só com cabeçalho: bastam para o ExoPlayer chegar a READY. */
        val ADTS = ByteArray(7 * 40) { byteArrayOf(-1, -15, 0x50, -128, 0, -1, -4)[it % 7] }
        const val M3U8 = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.0,\nseg0.aac\n#EXT-X-ENDLIST\n"

        /** Deixa o looper principal andar até [pronto], com tempo real para a rede e o player. */
        fun esperar(segundos: Long = 15, pronto: () -> Boolean) {
            // The condition is checked before each step, so nothing is idled if it already holds,
            // and once segundos of wall time pass, check throws IllegalStateException.
            val fim = System.currentTimeMillis() + segundos * 1000
            while (!pronto()) {
                check(System.currentTimeMillis() < fim) { "tempo esgotado" }
                // Each round idles 50 ms of looper time and then sleeps 10 ms of real time, so the
                // server and background threads can move forward.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
        }
    }
}
