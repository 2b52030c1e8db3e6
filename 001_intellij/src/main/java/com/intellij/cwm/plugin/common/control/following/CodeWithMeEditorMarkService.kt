package com.intellij.cwm.plugin.common.control.following

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The project's marks of other users in its editors; loaded once users take part. */
class CodeWithMeEditorMarkService(val project: Project) {
  companion object {
    fun getInstance(project: Project): CodeWithMeEditorMarkService = project.service()
  }
}
