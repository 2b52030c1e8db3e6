package com.intellij.cwm.plugin.session

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs a session action in the project's background, then its own follow-up and the caller's, on the dispatch thread. */
class ActionRunner(private val followUp: (Project) -> Unit) {
  /** [updateIteratively]: whether the caller updates its view step by step; this runner has no steps to report. */
  fun run(project: Project, @Suppress("UNUSED_PARAMETER") updateIteratively: Boolean, action: suspend () -> Unit, onSuccess: () -> Unit): Job =
    project.coroutineScope.launch(Dispatchers.EDT) {
      try {
        action()
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Exception) {
        LOG.warn("Session action failed", e)
        return@launch
      }
      followUp(project)
      onSuccess()
    }

  companion object {
    private val LOG = Logger.getInstance(ActionRunner::class.java)
  }
}

object ActionRunners {
  /** Starts a session, then copies its join link. */
  val startSessionRunner = ActionRunner { project -> SessionJoiner.join(project) }
}
