// Stand-in for the host platform's browser launcher: the desktop's browser, where there is one.
package com.intellij.ide

import com.intellij.openapi.diagnostic.Logger
import java.awt.Desktop
import java.net.URI

object BrowserUtil {
  @JvmStatic
  fun browse(url: String) {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(URI(url))
    else Logger.getInstance(BrowserUtil::class.java).info("No browser to open $url")
  }
}
