// Stand-in for the remote-development protocol's transport kinds.
package com.jetbrains.codeWithMe.protocol

enum class TransportType { Direct, Relay, Tunnel }
