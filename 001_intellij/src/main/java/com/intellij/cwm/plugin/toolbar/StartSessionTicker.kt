/*
 * Waits on the lobby settings flow for the first configuration that is not Loading, then on the
 * EDT sets the button's text and enables the button unless that configuration is Disabled.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import javax.swing.JButton

/** Makes the start button usable once the lobby's configuration is known and allows sessions. */
@Suppress("FunctionName")
suspend fun StartSessionTicker(startText: String, button: JButton) {
  val configuration = service<CodeWithMeSystemSettings>().currentConfig.first { it !is LobbyServerConfiguration.Loading }
  // Swing components must be changed on the event dispatch thread, so the switch comes after the
  // suspending wait.
  withContext(Dispatchers.EDT) {
    button.text = startText
    button.isEnabled = configuration !is LobbyServerConfiguration.Disabled
  }
}
