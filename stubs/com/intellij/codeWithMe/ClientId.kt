// Stand-in for the host platform's client ids: the host's own client is the local one, and code runs
// on its behalf.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    @JvmStatic
    val localId: ClientId = ClientId("Host")

    @JvmStatic
    val currentOrNull: ClientId? get() = localId
  }
}
