// Small working replacement for the lobby server behind join links, on this machine only:
// POST /sessions opens a session and answers its id and join link on two lines,
// DELETE /sessions/<id> closes it, POST /sessions/<id>/statistics records the body.
package lobbyserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LobbyServer : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

  val url: String = "http://${server.address.hostString}:${server.address.port}/"

  /** The open sessions: id to join link. */
  val sessions = ConcurrentHashMap<String, String>()

  val statistics = CopyOnWriteArrayList<String>()

  init {
    server.createContext("/sessions") { exchange -> exchange.use { handle(it) } }
    server.start()
  }

  private fun handle(exchange: HttpExchange) {
    val path = exchange.requestURI.path.removePrefix("/sessions").trim('/').split('/').filter { it.isNotEmpty() }
    val id = path.firstOrNull()
    val (status, body) = when {
      exchange.requestMethod == "POST" && id == null -> {
        val newId = UUID.randomUUID().toString()
        sessions[newId] = "${url}join/$newId"
        200 to "$newId\n${sessions[newId]}"
      }
      exchange.requestMethod == "DELETE" && id != null && path.size == 1 -> (if (sessions.remove(id) != null) 200 else 404) to ""
      exchange.requestMethod == "POST" && id != null && sessions.containsKey(id) && path.getOrNull(1) == "statistics" -> {
        statistics.add(exchange.requestBody.readBytes().decodeToString())
        200 to ""
      }
      else -> 404 to ""
    }
    val bytes = body.encodeToByteArray()
    exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
  }

  override fun close() = server.stop(0)
}
