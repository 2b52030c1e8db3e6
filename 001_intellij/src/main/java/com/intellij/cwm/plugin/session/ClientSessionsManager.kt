package com.intellij.cwm.plugin.session

import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.lifetime
import kotlinx.coroutines.future.future
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CompletionStage

/** How guests reach the project: a port it listens on, or a join link from the lobby server. */
class ClientSessionsManager(private val project: Project) {
  /** Listens on the port for the project's lifetime. */
  fun listenOnProjectOpenPort(host: String, port: Int) {
    val socket = ServerSocket()
    socket.bind(InetSocketAddress(host, port))
    project.lifetime.onTermination { socket.close() }
    LOG.info("Listening on $host:$port for ${project.name}")
  }

  /** Starts a new session and gives its join link. */
  fun createJoinLink(): CompletionStage<String> = project.coroutineScope.future {
    ClientSessionHolder.getInstance(project).restart().joinLink
  }

  companion object {
    private val LOG = Logger.getInstance(ClientSessionsManager::class.java)

    fun getInstance(project: Project): ClientSessionsManager = project.service()
  }
}
