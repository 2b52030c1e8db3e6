// Stand-in for the remote-development platform's usage statistics: events are written to the debug log.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.model.RdUserModel

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    private val LOG = Logger.getInstance(CodeWithMeLifecycleUsagesCollector::class.java)

    fun onCircleLeftClickStart(user: RdUserModel) = LOG.debug("circle left click start: $user")

    fun onCircleLeftClickStop(user: RdUserModel) = LOG.debug("circle left click stop: $user")

    fun onCircleRightClick(user: RdUserModel) = LOG.debug("circle right click: $user")
  }
}
