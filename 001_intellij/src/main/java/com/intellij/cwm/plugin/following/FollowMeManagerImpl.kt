/*
 * Binds the follow state to the project's client sessions. The host user is registered for the
 * project's lifetime. Each guest session is registered as it appears, on the dispatch thread,
 * under a lifetime that ends when either the session or the project ends. Retargeted follow
 * requests are only logged.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.lifetime
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdUserModel

/**
 * The project's FollowMeManager; the host user is registered for the project's lifetime, and each guest
 * for its session's lifetime, on the dispatch thread.
 */
class FollowMeManagerImpl(private val project: Project) : FollowMeManager(project.lifetime) {
  init {
    initializeHostUser(project.lifetime)
    ClientSessionsManager.viewGuestSessions(project, project.lifetime) { session ->
      UIUtil.invokeLaterIfNeeded { registerGuest(session) }
    }
  }

  private fun registerGuest(session: ClientProjectSession) {
    // Nested in the project's lifetime, so a guest still connected when the project closes is
    // unregistered too.
    val userLifetime = project.lifetime.createNested()
    // Termination is moved to the dispatch thread, the same thread the user was registered on.
    session.lifetime.onTermination { UIUtil.invokeLaterIfNeeded(userLifetime::terminate) }
    registerUser(userLifetime, session.clientId, session.name)
  }

  /**
   * Throws when called off the dispatch thread, using the application's own check.
   */
  override fun assertIsDispatchThread() = ApplicationManager.getApplication().assertIsDispatchThread()

  override fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel) {
    // Records that who asked to follow whomUser and was redirected to transitiveFollowId, the user
    // whomUser follows.
    LOG.info("$who asked to follow ${whomUser.name}, who follows $transitiveFollowId: $who follows $transitiveFollowId")
  }

  companion object {
    private val LOG = Logger.getInstance(FollowMeManagerImpl::class.java)
  }
}
