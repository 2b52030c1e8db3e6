// Stand-in for the remote-development platform's usage statistics: events are written to the debug log.
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.codeWithMe.model.RdUserModel

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    private val LOG = Logger.getInstance(CodeWithMeLifecycleUsagesCollector::class.java)

    fun onCircleLeftClickStart(user: RdUserModel) = LOG.debug("circle left click start: $user")

    fun onCircleLeftClickStop(user: RdUserModel) = LOG.debug("circle left click stop: $user")

    fun onCircleRightClick(user: RdUserModel) = LOG.debug("circle right click: $user")

    fun onCwmGuestConnected(hostId: String, clientId: ClientId, concurrentGuests: Int, permissions: String, transportType: TransportType, unattended: Boolean) =
      LOG.debug("guest connected: $hostId $clientId $concurrentGuests $permissions $transportType $unattended")

    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, currentGuests: Int, connectionDurationInMinutes: Int) =
      LOG.debug("guest disconnected: $sessionId $clientId $currentGuests $connectionDurationInMinutes")
  }
}
