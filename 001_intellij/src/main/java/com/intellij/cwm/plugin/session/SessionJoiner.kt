package com.intellij.cwm.plugin.session

import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.openapi.project.Project
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

object SessionJoiner {
  /** Copies the join link of the project's session, for the host to hand on. */
  fun join(project: Project) {
    val joinLink = ClientSessionHolder.getInstance(project).connectionInfo?.joinLink ?: return
    Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(joinLink), null)
  }
}
