package app.screens

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Serves stubs/feed on 127.0.0.1 inside a test, the feed's json through edit, and points the themes.url setting at it. */
object Feed {

    fun serve(edit: (String) -> String = { it }): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val port = server.address.port
        server.createContext("/") { exchange ->
            val file = File("stubs/feed" + exchange.requestURI.path)
            val body = if (file.extension != "json") file.readBytes()
            else edit(file.readText().replace(":8731/", ":$port/")).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("themes.url", "http://127.0.0.1:$port/sample/sampleicons.json")
        return server
    }

    /** Runs the paused main looper until condition holds, for the catalogue's thread and Picasso's. */
    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        fail("timed out")
    }
}
