/*
 * Implements UserManager on top of the project's FollowMeManager. Its user list mirrors that
 * manager's users. Its lead and followers are recomputed from the manager's follower map, which is
 * keyed by client id, each time that map notifies. Every follow action is a registration or
 * removal in that map. The session flag is true exactly while ClientSessionHolder holds a lobby
 * session.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.reactive.Property

/** The project's UserManager: it mirrors the FollowMeManager's users, and follows through it. */
class UserManagerImpl(project: Project) : UserManager(project) {
  private val followMeManager = FollowMeManager.getInstance(project)

  init {
    recentLead = Property<RdUserModel?>(null).also { recent ->
      lead.advise(serviceLifetime) { if (it != null) recent.value = it }
    }
    // Each user is registered under the lifetime the view gives it, so the user leaves the list
    // when the manager removes it.
    followMeManager.users.view(serviceLifetime) { userLifetime, (_, user) -> registerUser(userLifetime, user) }
    followMeManager.followers.advise(serviceLifetime) { updateFollowing() }
    ClientSessionHolder.getInstance(project).sessionInfo.advise(serviceLifetime) { sessionEnabledProperty.value = it != null }
  }

  private fun updateFollowing() {
    leadProperty.value = followMeManager.followers[ClientId.localId]?.let { followMeManager.users[it] }
    val followers = followMeManager.getFollowers(ClientId.localId).mapNotNull { followMeManager.users[it] }
    // The list is updated in place: followers who left are removed and new ones appended. Existing
    // entries keep their order, so [A, B] with the new set {B, C} becomes [B, C].
    followersList.retainAll(followers)
    followersList.addAll(followers - followersList.toSet())
  }

  /** Selects for me the editor that the user's client has selected, with my caret at the user's. */
  override fun jumpTo(user: RdUserModel) {
    // Returns silently when the user has no session in this project or has no editor selected.
    val userSession = ClientSessionsManager.getProjectSession(project, user.getClientId()) ?: return
    val editor = userSession.selectedEditor ?: return
    // The local session must exist here; the !! throws if it does not.
    ClientSessionsManager.getProjectSession(project, ClientId.localId)!!.selectEditor(editor, userSession.caretOffset)
  }

  override fun startFollowing(user: RdUserModel) = followMeManager.registerFollower(ClientId.localId, user.getClientId())

  override fun stopFollowing() {
    if (followMeManager.followers.containsKey(ClientId.localId)) followMeManager.unregisterFollower(ClientId.localId)
  }

  override fun requestFollowing(user: RdUserModel, force: Boolean) {
    // Without force, a user who already follows someone is left alone; force makes them follow me
    // regardless.
    if (force || !followMeManager.followers.containsKey(user.getClientId())) {
      followMeManager.registerFollower(user.getClientId(), ClientId.localId)
    }
  }

  override fun requestStopFollowing(user: RdUserModel) = followMeManager.unregisterFollower(user.getClientId())

  /**
   * A linear search over all users by id; gives null when none matches.
   */
  override fun getUserById(id: RdUserId): RdUserModel? = followMeManager.users.values.firstOrNull { it.userId == id }

  override fun getUserProperties(user: RdUserModel): RdUserProperties? = followMeManager.getUserProperties(user.userId)
}
