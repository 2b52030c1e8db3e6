// Stand-in for the remote-development protocol's user models: a user's id, name and colour, and
// its properties. The host's user is the owner of the session.
package com.jetbrains.codeWithMe.model

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

data class RdUserId(val clientIdValue: String)

class RdUserModel(id: RdUserId, val name: String, val color: Int) {
  val userId: RdUserId = id

  val isHost: Boolean get() = userId.clientIdValue == ClientId.localId.value

  val isOwner: Boolean get() = isHost

  override fun toString(): String = "$name (${userId.clientIdValue})"
}

class RdUserProperties {
  val connected: IProperty<Boolean> = Property(false)
}
