/*
 * Ends the project's lobby session through ClientSessionHolder.stop.
 */
package com.intellij.cwm.plugin.session

import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.openapi.project.Project

object SessionStopper {
  fun stop(project: Project) = ClientSessionHolder.getInstance(project).stop()
}
