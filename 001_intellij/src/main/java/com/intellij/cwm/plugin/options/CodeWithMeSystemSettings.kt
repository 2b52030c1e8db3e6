/*
 * Holds the switch that allows sharing and derives the lobby configuration from it, the stored
 * lobby URL and the enterprise company name. The configuration is recomputed whenever the switch
 * changes or a new URL is stored. It is published as a StateFlow for readers such as
 * ClientSessionHolder.restart.
 */
package com.intellij.cwm.plugin.options

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URL

/** Whether sessions may be shared, and the lobby server that hands out their join links. */
class CodeWithMeSystemSettings {
  val isCodeWithMeEnabled: IProperty<Boolean> = Property(true)

  private val configuration = MutableStateFlow(resolveConfiguration())

  val currentConfig: StateFlow<LobbyServerConfiguration> get() = configuration

  init {
    // Subscribed for the application's whole lifetime, since this settings object is never torn
    // down.
    isCodeWithMeEnabled.advise(Lifetime.Eternal) { configuration.value = resolveConfiguration() }
  }

  fun setLobbyUrlToPropertiesComponent(url: URL) {
    PropertiesComponent.getInstance().setValue(LOBBY_URL_PROPERTY, url.toString())
    // Recomputed right after storing the URL, because nothing else tells the configuration of the
    // change.
    configuration.value = resolveConfiguration()
  }

  private fun resolveConfiguration(): LobbyServerConfiguration {
    if (!isCodeWithMeEnabled.value) return LobbyServerConfiguration.Disabled
    val url = PropertiesComponent.getInstance().getValue(LOBBY_URL_PROPERTY)
    // Enterprise needs both a stored URL and a non-empty company name, and its URL is then not
    // editable. Otherwise the public lobby is used with the stored URL or the default; with no
    // stored URL, the result is Public with DEFAULT_LOBBY_URL.
    if (url != null && service<CodeWithMeEnterpriseConfiguration>().companyName.isNotEmpty()) {
      return LobbyServerConfiguration.Enterprise(LobbyUrl(url, isEditable = false))
    }
    return LobbyServerConfiguration.Public(LobbyUrl(url ?: DEFAULT_LOBBY_URL, isEditable = true))
  }

  companion object {
    /** Stands until a lobby server is set; it names no real server. */
    const val DEFAULT_LOBBY_URL = "https://lobby.invalid/"

    private const val LOBBY_URL_PROPERTY = "cwm.lobby.url"
  }
}
