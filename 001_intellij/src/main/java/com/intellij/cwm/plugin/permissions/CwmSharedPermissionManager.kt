package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

/** What a guest may do in the host's project. */
enum class CwmPermissionModel { READ_ONLY, EDIT_FILES, FULL_ACCESS }

fun CwmPermissionModel.toStatisticsData(): String = name.lowercase()

/** The permissions the project's guests have: the one model the host chose for all of them. */
class CwmSharedPermissionManager {
  private val listeners = CopyOnWriteArrayList<SharedPermissionManagerListener>()

  var guestPermissionModel: CwmPermissionModel = CwmPermissionModel.READ_ONLY
    set(value) {
      if (field == value) return
      field = value
      listeners.forEach { it.permissionsChanged() }
    }

  fun getClientPermissionModel(session: ClientProjectSession): CwmPermissionModel = guestPermissionModel

  fun addListener(lifetime: Lifetime, listener: SharedPermissionManagerListener) {
    listeners.add(listener)
    lifetime.onTermination { listeners.remove(listener) }
  }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}
