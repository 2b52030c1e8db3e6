/*
 * Keeps at most one lobby session per project in a reactive property and talks to the lobby server
 * to create and delete it. restart stops the current session, asks the configured lobby for a new
 * one and publishes it on the dispatch thread. stop clears the session at once and tells the lobby
 * in the background. withRetries repeats a failing suspend action a set number of times.
 */
package com.intellij.cwm.plugin.lobby

import com.intellij.cwm.plugin.common.lobby.StatisticsClient
import com.intellij.cwm.plugin.common.lobby.sendToLobby
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URI
import java.net.http.HttpRequest
import kotlin.time.Duration.Companion.seconds

class ConnectionData(val statisticsClient: StatisticsClient?)

/**
 * lobbyUrl is kept with the session so that stop deletes it at the server it was created on, even
 * if the configuration has changed since.
 */
class ConnectionInfo(val lobbyUrl: String, val sessionId: String, val joinLink: String, val connectionData: ConnectionData?)

/** The project's session at the lobby server: none, or the one that was started last. */
class ClientSessionHolder(private val project: Project) {
  private val session = Property<ConnectionInfo?>(null)

  val sessionInfo: IPropertyView<ConnectionInfo?> get() = session

  val connectionInfo: ConnectionInfo? get() = session.value

  val sessionId: String? get() = connectionInfo?.sessionId

  /** Ends the session there is and starts a new one at the lobby server. */
  suspend fun restart(): ConnectionInfo {
    stop()
    // Loading and Disabled both throw here, so restart works only once a public or enterprise
    // lobby is configured.
    val lobbyUrl = when (val configuration = service<CodeWithMeSystemSettings>().currentConfig.value) {
      is LobbyServerConfiguration.Public -> configuration.url.serverURL
      is LobbyServerConfiguration.Enterprise -> configuration.url.serverURL
      else -> error("No lobby server: $configuration")
    }
    val answer = sendToLobby(HttpRequest.newBuilder(URI("${lobbyUrl}sessions")).POST(HttpRequest.BodyPublishers.noBody()))
    // The lobby's answer is read as lines: the first is the session id and the second the join
    // link. An answer of fewer than two lines throws.
    val (id, joinLink) = answer.lines()
    val info = ConnectionInfo(lobbyUrl, id, joinLink, ConnectionData(StatisticsClient(lobbyUrl, id)))
    // The property is set on the dispatch thread, so its listeners, such as UserManagerImpl's
    // session flag, run there.
    withContext(Dispatchers.EDT) { session.value = info }
    LOG.info("Session $id started: $joinLink")
    return info
  }

  /** Ends the session there is; the lobby server hears of it in the background. */
  fun stop() {
    val info = session.value ?: return
    // Cleared before the request, so the session is gone locally at once even if the lobby call is
    // slow or fails.
    session.value = null
    project.coroutineScope.launch {
      // A failure is logged rather than thrown, so the lobby cannot make stop fail.
      runCatching { sendToLobby(HttpRequest.newBuilder(URI("${info.lobbyUrl}sessions/${info.sessionId}")).DELETE()) }
        .onFailure { LOG.warn("The lobby did not close session ${info.sessionId}", it) }
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ClientSessionHolder::class.java)

    fun getInstance(project: Project): ClientSessionHolder = project.service()
  }
}

/** Runs the action, and again after a pause while it fails, at most [attempts] times. */
suspend fun <T> ClientSessionHolder.Companion.withRetries(delaySeconds: Double, attempts: Int, action: suspend () -> T): T {
  // The first attempts - 1 tries swallow ordinary exceptions and wait delaySeconds after each
  // failure. The last try lets its exception through. For example, attempts 3 gives: try, wait,
  // try, wait, try. With attempts of 1 or less, the action runs once.
  repeat(attempts - 1) {
    try {
      return action()
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown, so a cancelled coroutine stops instead of retrying.
      throw e
    }
    catch (e: Exception) {
      delay(delaySeconds.seconds)
    }
  }
  return action()
}
