// Stand-in for the host platform's projects: a project has its services and a lifetime; opening one
// runs the plugins' startup activities, closing it disposes its services.
package com.intellij.openapi.project

import com.intellij.openapi.application.PluginDescriptors
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.startup.ProjectActivity
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.awt.EventQueue

class Project internal constructor(val name: String) : ComponentManager("projectService") {
  val lifetimeDefinition = LifetimeDefinition()

  /** The startup activities, running once the project opened. */
  var startupActivities: Job = Job()
    internal set

  override fun dispose() {
    lifetimeDefinition.terminate()
    super.dispose()
  }

  override fun toString(): String = "Project($name)"
}

object ProjectManager {
  fun openProject(name: String): Project {
    val project = Project(name)
    project.startupActivities = project.coroutineScope.launch {
      for (activity in PluginDescriptors.instances("postStartupActivity")) {
        (activity as ProjectActivity).execute(project)
      }
    }
    return project
  }

  /** Closes the project on the dispatch thread. */
  fun closeProject(project: Project) {
    if (EventQueue.isDispatchThread()) project.dispose() else EventQueue.invokeAndWait(project::dispose)
  }
}
