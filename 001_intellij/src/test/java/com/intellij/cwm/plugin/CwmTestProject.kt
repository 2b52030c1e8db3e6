package com.intellij.cwm.plugin

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.rd.util.lifetime
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** A project opened by the host, whose guests connect the way the host's connection code connects them. */
class CwmTestProject(name: String) {
  val project = ProjectManager.openProject(name)
  val followMeManager: FollowMeManager get() = FollowMeManager.getInstance(project)
  val userManager: UserManager get() = UserManager.getInstance(project)

  /** Connects a guest until the returned lifetime ends. */
  fun connect(name: String): LifetimeDefinition = project.lifetime.createNested().also {
    ClientSessionsManager.connectGuest(project, ClientId(name), name, it)
  }

  /** The client session of [name], or mine for the host. */
  fun session(name: String): ClientProjectSession = ClientSessionsManager.getProjectSession(project, ClientId(name))!!

  /** [name]'s client selects an editor of [fileName] with its caret at [offset]. */
  fun select(name: String, fileName: String, offset: Int): Editor =
    EditorFactory.getInstance().openEditor(project, fileName, "val answer = 42\n").also { session(name).selectEditor(it, offset) }

  fun user(name: String): RdUserModel = followMeManager.getUser(ClientId(name))

  fun close() = ProjectManager.closeProject(project)
}

fun <T> onEdt(block: suspend () -> T): T = runBlocking(Dispatchers.EDT) { block() }
