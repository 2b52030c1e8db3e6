// Stand-in for the remote-development server's user settings: the host user's name.
package com.jetbrains.rdserver

object BackendUserSettings {
  @JvmStatic
  var hostUserName: String = System.getProperty("user.name") ?: "Host"
}
