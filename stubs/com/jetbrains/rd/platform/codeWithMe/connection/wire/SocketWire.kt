// Stand-in for the remote-development platform's socket wire, with the signed-in user of its guest.
package com.jetbrains.rd.platform.codeWithMe.connection.wire

import com.jetbrains.rd.platform.codeWithMe.connection.Wire
import com.jetbrains.rd.platform.codeWithMe.connection.WireState
import com.jetbrains.rd.platform.codeWithMe.connection.transport.info.TransportInfo
import com.jetbrains.rd.util.reactive.IPropertyView

class UserSession(val subject: String?, val displayName: String)

class SocketWire(
  override val transportInfo: TransportInfo?,
  override val state: IPropertyView<WireState>,
  val userSession: UserSession?,
) : Wire
