/*
 * Drives the host toolbar popup end to end against a local lobby server. The action opens the
 * popup, its start button starts a session and copies the join link, and a guest list with a
 * permission combo then appears. The stop button ends the session. The init block points the
 * settings at the test lobby before any popup opens. Session start and stop finish asynchronously,
 * so the test polls with a timeout.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.CwmTestProject
import com.intellij.cwm.plugin.common.control.getUserCountForUserPane
import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.cwm.plugin.onEdt
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.components.service
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import lobbyserver.LobbyServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import java.awt.Toolkit
import java.awt.Window
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.net.URL
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JWindow
import javax.swing.RepaintManager

class CWMHostPopupHandlerNewUIPopupTest {
  private val lobby = LobbyServer()
  private val host = CwmTestProject("popup")
  private val users get() = host.userManager

  init {
    service<CodeWithMeSystemSettings>().setLobbyUrlToPropertiesComponent(URL(lobby.url))
  }

  @AfterEach
  fun tearDown() {
    host.close()
    // The host is closed before the lobby it talked to.
    lobby.close()
  }

  /**
   * Flattens the component tree depth-first, with each parent ahead of its children.
   */
  private fun Container.all(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  private val clipboard get() = Toolkit.getDefaultToolkit().systemClipboard.getData(DataFlavor.stringFlavor)

  /**
   * Polls every 20 ms. After 10 s withTimeout throws, and the test fails.
   */
  private suspend fun waitUntil(condition: () -> Boolean) = withTimeout(10_000) { while (!condition()) delay(20) }

  @Test
  fun `the host's popup starts a session, copies its link, shows permissions and stops it`() = onEdt {
    host.connect("A")
    val toolbarEvent = AnActionEvent(SimpleDataContext.builder().add(CommonDataKeys.PROJECT, host.project).build(), "toolbar")
    ActionManager.getAction("CWMHostPopup")!!.actionPerformed(toolbarEvent)
    // Takes the last visible JWindow as the popup just opened.
    val popup = Window.getWindows().filterIsInstance<JWindow>().last { it.isVisible }
    // Drops the combo box's own arrow button. The first two buttons left are taken as start and
    // stop, in that order.
    val (startButton, stopButton) = popup.all().filterIsInstance<JButton>().filter { it.parent !is JComboBox<*> }
    assertTrue(popup.all().none { it is JList<*> })

    // StartSessionTicker enables the button only once a lobby configuration other than Loading is
    // known.
    waitUntil { startButton.isEnabled }
    startButton.doClick()
    waitUntil { users.sessionEnabled.value && startButton.isEnabled }
    val joinLink = ClientSessionHolder.getInstance(host.project).connectionInfo!!.joinLink
    // The lobby holds exactly one session, and its value is the join link.
    assertEquals(lobby.sessions.values.single(), joinLink)
    assertEquals(joinLink, clipboard)
    assertEquals(2, getUserCountForUserPane(users))

    Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection("something else"), null)
    // A second click while the session runs copies the link again over the other clipboard text.
    startButton.doClick()
    assertEquals(joinLink, clipboard)

    @Suppress("UNCHECKED_CAST")
    val userList = popup.all().filterIsInstance<JList<*>>().single() as JList<Any>
    // Renders row 0 to read the icon shown for the guest.
    fun guestIcon() = (userList.cellRenderer.getListCellRendererComponent(userList, userList.model.getElementAt(0), 0, false, false) as JLabel).icon
    assertEquals(CWMHostPopupHandlerNewUI.Mode.READ_ONLY.icon, guestIcon())
    var repainted = false
    // Records whether the user list asked to be repainted. The manager is cleared in finally so
    // that later painting does not go through it.
    RepaintManager.setCurrentManager(object : RepaintManager() {
      override fun addDirtyRegion(c: JComponent, x: Int, y: Int, w: Int, h: Int) {
        repainted = repainted || c === userList
        super.addDirtyRegion(c, x, y, w, h)
      }
    })
    try {
      // Choosing FULL_ACCESS should repaint the list and change the guest's icon.
      popup.all().filterIsInstance<JComboBox<*>>().single().selectedItem = CWMHostPopupHandlerNewUI.Mode.FULL_ACCESS
    }
    finally {
      RepaintManager.setCurrentManager(null)
    }
    assertTrue(repainted)
    assertEquals(CWMHostPopupHandlerNewUI.Mode.FULL_ACCESS.icon, guestIcon())

    stopButton.doClick()
    // Stopping disables the session and removes the list at once. The lobby drops the session
    // later, so that is awaited.
    assertFalse(users.sessionEnabled.value)
    assertTrue(popup.all().none { it is JList<*> })
    waitUntil { lobby.sessions.isEmpty() }
  }
}
