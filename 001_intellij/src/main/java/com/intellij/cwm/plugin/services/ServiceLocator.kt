/*
 * Gives project code one place to reach the server's connection manager.
 */
package com.intellij.cwm.plugin.services

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.clients.ConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager

/** Finds the server's services that the project's sessions use. */
class ServiceLocator {
  /**
   * Fetched through the unattended host manager on every access, not kept.
   */
  val connectionManager: ConnectionManager get() = UnattendedHostManager.getInstance().connectionManager

  companion object {
    fun getInstance(project: Project): ServiceLocator = project.service()
  }
}
