/*
 * Builds the actions of the per-user menu. Each one wraps a single UserManager call in an
 * anonymous AnAction titled from the common bundle.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel

fun createJumpToAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("action.jump.to.text") { userManager.jumpTo(user) }

fun createFollowAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("action.follow.text") { userManager.startFollowing(user) }

fun createStopFollowingAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("action.stop.following.text") { if (userManager.lead.value == user) userManager.stopFollowingOrSync() }

fun createFullSyncAction(userManager: UserManager, user: RdUserModel): AnAction =
  userAction("action.full.sync.text") { startFullSync(userManager, user) }

/** Following both ways: I follow the user, and the user follows me. */
fun startFullSync(userManager: UserManager, user: RdUserModel) {
  userManager.stopFollowing()
  userManager.requestFollowing(user, true)
  userManager.startFollowing(user)
}

private fun userAction(textKey: String, perform: () -> Unit): AnAction =
  object : AnAction(CodeWithMeCommonBundle.message(textKey)) {
    // The event is ignored, so the action does the same thing wherever it is invoked.
    override fun actionPerformed(e: AnActionEvent) = perform()
  }
