// Stand-in for the host platform's client sessions: the local client's, and one for each guest that
// the host's connection code connects, for as long as it stays.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

enum class ClientKind { LOCAL, GUEST, ALL }

class ClientProjectSession(val project: Project, val clientId: ClientId, val kind: ClientKind)

object ClientSessionsManager {
  private val sessions = CopyOnWriteArrayList<ClientProjectSession>()

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
    if (clientId == ClientId.localId) ClientProjectSession(project, clientId, ClientKind.LOCAL)
    else sessions.firstOrNull { it.project == project && it.clientId == clientId }

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    sessions.filter { it.project == project && (kind == ClientKind.ALL || it.kind == kind) }

  /** The host's connection code: a guest's session, until the lifetime ends. */
  fun connectGuest(project: Project, clientId: ClientId, lifetime: Lifetime): ClientProjectSession =
    ClientProjectSession(project, clientId, ClientKind.GUEST).also { session ->
      sessions.add(session)
      lifetime.onTermination { sessions.remove(session) }
    }
}
