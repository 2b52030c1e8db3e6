// Stand-in for the remote-development platform's facts of a guest's transport.
package com.jetbrains.rd.platform.codeWithMe.connection.transport.info

import com.jetbrains.codeWithMe.protocol.TransportType

class TransportInfo(val transportType: TransportType, val installId: String)
