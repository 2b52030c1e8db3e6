// Stand-in for the remote-development server's listener of shared permissions.
package com.jetbrains.rdserver.permissions

interface SharedPermissionManagerListener {
  fun permissionsChanged()
}
