// Stand-in for the host platform's client sessions: the local client's, and one for each guest that
// the host's connection code connects, for as long as it stays. Each client has the editor it selected
// and its caret offset there.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.CopyOnWriteArrayList

enum class ClientKind { LOCAL, GUEST, ALL }

class ClientProjectSession(val project: Project, val clientId: ClientId, val kind: ClientKind, val name: String, val lifetime: Lifetime) {
  @Volatile
  var selectedEditor: Editor? = null
    private set

  @Volatile
  var caretOffset: Int = 0
    private set

  /** The client selects [editor], with its caret at [offset]. */
  fun selectEditor(editor: Editor, offset: Int) {
    caretOffset = offset
    selectedEditor = editor
  }
}

object ClientSessionsManager {
  private val sessions = CopyOnWriteArrayList<ClientProjectSession>()
  private val guestConnected = Signal<ClientProjectSession>()

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? = synchronized(this) {
    sessions.firstOrNull { it.project == project && it.clientId == clientId }
    ?: if (clientId != ClientId.localId) null
    else ClientProjectSession(project, clientId, ClientKind.LOCAL, clientId.value, project.lifetime).also(::add)
  }

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    sessions.filter { it.project == project && (kind == ClientKind.ALL || it.kind == kind) }

  /** Gives [handler] each guest session of [project], those connected now and those to come, while [lifetime] lasts. */
  fun viewGuestSessions(project: Project, lifetime: Lifetime, handler: (ClientProjectSession) -> Unit) = synchronized(this) {
    getProjectSessions(project, ClientKind.GUEST).forEach(handler)
    guestConnected.advise(lifetime) { if (it.project == project) handler(it) }
  }

  /** The host's connection code: the session of the guest [name], until the lifetime ends. */
  fun connectGuest(project: Project, clientId: ClientId, name: String, lifetime: Lifetime): ClientProjectSession = synchronized(this) {
    ClientProjectSession(project, clientId, ClientKind.GUEST, name, lifetime).also {
      add(it)
      guestConnected.fire(it)
    }
  }

  private fun add(session: ClientProjectSession) {
    sessions.add(session)
    session.lifetime.onTermination { sessions.remove(session) }
  }
}
