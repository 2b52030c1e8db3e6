// Stand-in for the remote-development platform's wires to guests and their states.
package com.jetbrains.rd.platform.codeWithMe.connection

import com.jetbrains.rd.platform.codeWithMe.connection.transport.info.TransportInfo
import com.jetbrains.rd.util.reactive.IPropertyView

open class WireState

class ConnectedState : WireState()

interface Wire {
  val transportInfo: TransportInfo?
  val state: IPropertyView<WireState>
}
