// Stand-in for the remote-development server's unattended host mode (system property
// cwm.unattended, off by default). One getter serves both isUnattendedMode() and .isUnattendedMode.
package com.jetbrains.rdserver.unattendedHost;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.jetbrains.rdserver.clients.ConnectionManager;

@Service
public final class UnattendedHostManager {
  public static UnattendedHostManager getInstance() {
    return ApplicationManager.getApplication().getService(UnattendedHostManager.class);
  }

  public boolean isUnattendedMode() {
    return Boolean.getBoolean("cwm.unattended");
  }

  public ConnectionManager getConnectionManager() {
    return ApplicationManager.getApplication().getService(ConnectionManager.class);
  }
}
