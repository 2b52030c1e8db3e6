package com.intellij.cwm.plugin.options

/** The lobby server's address; the user may change the public one. */
class LobbyUrl(val serverURL: String, val isEditable: Boolean)

/** Which lobby server hands out the sessions' join links. */
sealed class LobbyServerConfiguration {
  object Loading : LobbyServerConfiguration()

  object Disabled : LobbyServerConfiguration()

  class Enterprise(val url: LobbyUrl) : LobbyServerConfiguration()

  class Public(val url: LobbyUrl) : LobbyServerConfiguration()
}
