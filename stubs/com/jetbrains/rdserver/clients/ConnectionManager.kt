// Stand-in for the remote-development server's connections of guests: it holds the wires that the
// host's connection code adds.
package com.jetbrains.rdserver.clients

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.jetbrains.rd.platform.codeWithMe.connection.Wire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.info.TransportInfo
import java.util.concurrent.ConcurrentHashMap

class ClientSession(val wire: Wire)

class ClientConnection(val session: ClientSession)

class ClientInfo(val anonymizedInstallId: String)

class Clients {
  internal val connections = ConcurrentHashMap<ClientId, ClientConnection>()

  fun getClient(clientId: ClientId): ClientConnection = connections[clientId] ?: error("No connection of $clientId")
}

@Service
class ConnectionManager {
  val clients = Clients()

  fun addClient(clientId: ClientId, wire: Wire) {
    clients.connections[clientId] = ClientConnection(ClientSession(wire))
  }

  fun getClientInfo(transportInfo: TransportInfo): ClientInfo = ClientInfo(transportInfo.installId)
}
