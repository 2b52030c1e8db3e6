/*
 * Names users in menus and wraps each user's actions in an action group. The group asks the
 * UserManager for its children whenever they are requested.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel

/** How users are named in the users' menus. */
object CodeWithMeUsersGroup {
  fun getName(user: RdUserModel): String = user.name

  /** The text to add to my own name. */
  fun getAdditionText(user: RdUserModel, text: String): String = if (user.isMe && text.isNotEmpty()) "($text)" else ""

  fun getNameWithInfo(user: RdUserModel, info: String, html: Boolean): String {
    // The info is appended after a space only when it is non-empty. A name N with info X gives "N
    // X"; with empty info it gives just "N".
    val name = if (info.isEmpty()) getName(user) else "${getName(user)} $info"
    // The html flag wraps the text in html tags so Swing renders it as HTML.
    return if (html) "<html>$name</html>" else name
  }
}

/** A user's actions, under the user's name. */
class RdUserActionGroup(val user: RdUserModel, private val userManager: UserManager) : ActionGroup(CodeWithMeUsersGroup.getName(user)) {
  /**
   * The actions are asked of the UserManager on every call, not kept.
   */
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = userManager.createUserActions(user).toTypedArray()
}

fun createActionGroup(userManager: UserManager, user: RdUserModel): ActionGroup = RdUserActionGroup(user, userManager)
