// Stand-in for the remote-development server's listener for guests: the server is not rebuilt here,
// so listening only says where it would listen.
package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.clients.ConnectionManager
import java.net.InetAddress

data class PortListenConfig(val port: Int)

class DebuggerInitializer private constructor() {
  fun startListening(
    lifetime: Lifetime,
    connectionManager: ConnectionManager,
    address: InetAddress?,
    config: PortListenConfig,
    unattended: Boolean,
    acceptClients: Boolean,
  ) = Logger.getInstance(DebuggerInitializer::class.java).info("Would listen on ${address ?: "*"}:${config.port}")

  companion object {
    @JvmStatic
    fun create(): DebuggerInitializer = DebuggerInitializer()
  }
}
