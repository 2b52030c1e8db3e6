/*
 * Reports guests connecting to and disconnecting from one lobby session to the lobby server over
 * HTTP. Both public methods go through post, which builds a POST to the session's statistics path
 * and hands it to sendToLobby. sendToLobby is the shared sender: it uses one HttpClient made on
 * first use, and it fails unless the answer's status is 200.
 */
package com.intellij.cwm.plugin.common.lobby

import com.jetbrains.codeWithMe.protocol.TransportType
import kotlinx.coroutines.future.await
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Tells the lobby server how guests come and go in one session. */
class StatisticsClient(private val lobbyUrl: String, private val sessionId: String) {
  suspend fun onClientConnectedLobbyNotified(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) = post("connected", transportType, clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)

  suspend fun onClientDisconnectedLobbyNotified(
    transportType: TransportType,
    clientConnectionDurationInMillis: Long,
    disconnectReason: String?,
    clientAnonymizedInstallId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  ) = post("disconnected", transportType, clientAnonymizedInstallId, disconnectedClientMoniker, disconnectedUserSubject,
           clientConnectionDurationInMillis, disconnectReason)

  /**
   * The body is the event name, then each value on its own line in argument order. A null value is
   * written as the text null, so every field keeps a fixed line position.
   */
  private suspend fun post(event: String, vararg values: Any?) {
    sendToLobby(HttpRequest.newBuilder(URI("${lobbyUrl}sessions/$sessionId/statistics"))
                  .POST(HttpRequest.BodyPublishers.ofString(listOf(event, *values).joinToString("\n"))))
  }
}

private val lobbyClient: HttpClient by lazy { HttpClient.newHttpClient() }

/** Sends the request to the lobby server and gives its answer; any status but 200 is an error. */
suspend fun sendToLobby(request: HttpRequest.Builder): String {
  // The future from sendAsync is awaited by suspending, so the calling thread is not blocked.
  val response = lobbyClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).await()
  // A status other than 200 throws an IllegalStateException through check.
  // ClientSessionHolder.stop catches this and logs it.
  check(response.statusCode() == 200) { "The lobby answered ${response.statusCode()}" }
  return response.body()
}
