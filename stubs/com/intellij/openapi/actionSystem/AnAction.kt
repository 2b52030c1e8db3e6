// Stand-in for the host platform's actions: a named thing to perform, and groups of them.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.application.PluginDescriptors
import com.intellij.openapi.project.Project

class AnActionEvent(val dataContext: DataContext, val place: String) {
  val project: Project? get() = dataContext.getData(CommonDataKeys.PROJECT)
}

abstract class AnAction(val templateText: String? = null) {
  abstract fun actionPerformed(e: AnActionEvent)
}

abstract class ActionGroup(text: String?) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

/** The actions of the plugins' descriptors, by id. */
object ActionManager {
  fun getAction(id: String): AnAction? =
    PluginDescriptors.attributeOf("action", "class") { it.getAttribute("id") == id }?.let { PluginDescriptors.instantiate(it) as AnAction }
}
