/*
 * Tests the user circle helpers against a host project with connected guests. It covers the order
 * of users in the circle panel, click-to-follow toggling, the popup for one user, the popup that
 * makes everyone follow, and the user count. Popups are anchored to a small frame and read back
 * through Swing's MenuSelectionManager. Each test body runs on the EDT through onEdt.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CwmTestProject
import com.intellij.cwm.plugin.onEdt
import com.intellij.ui.awt.RelativePoint
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Point
import javax.swing.AbstractButton
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.MenuSelectionManager

class UserCircleUtilsTest {
  private val host = CwmTestProject("circle")
  private val users get() = host.userManager
  /**
   * Anchors the popups. It is disposed on the EDT in tearDown.
   */
  private val frame = JFrame("circle").apply { contentPane = JPanel(); setSize(300, 200) }

  @AfterEach
  fun tearDown() {
    onEdt { frame.dispose() }
    host.close()
  }

  /** The buttons of the popup the host shows now. */
  private fun shownPopupButtons(): List<AbstractButton> {
    // The first element of the selected path is the open popup. If no popup is showing, first()
    // throws.
    val popup = MenuSelectionManager.defaultManager().selectedPath.first() as JPopupMenu
    return popup.components.filterIsInstance<AbstractButton>()
  }

  /** The editor I have selected, and my caret there. */
  private fun mySelection() = host.session(ClientId.localId.value).let { it.selectedEditor to it.caretOffset }

  private fun pointInFrame(): RelativePoint {
    // A popup is placed by its invoker's screen location, which Swing has only for a shown
    // component.
    frame.isVisible = true
    return RelativePoint(frame.contentPane, Point(10, 10))
  }

  @Test
  fun `the panel holds me, the leader, then connected users, keeping those still there`() = onEdt {
    listOf("A", "B", "C", "D").forEach { host.connect(it) }
    val me = users.me.value!!
    // Four guests are connected but only three entries come back: me, then B kept from the
    // previous list, then A.
    assertEquals(listOf(me, host.user("B"), host.user("A")), getUsersForCirclePanel(listOf(me, host.user("B")), users))

    users.startFollowing(host.user("C"))
    // With an empty previous list, the leader C takes the place after me and A follows.
    assertEquals(listOf(me, host.user("C"), host.user("A")), getUsersForCirclePanel(emptyList(), users))
  }

  @Test
  fun `a click jumps to the user and follows, a second click stops`() = onEdt {
    host.connect("A")
    host.connect("B")
    val editor = host.select("A", "A.kt", 6)
    // The first click makes A my lead and moves my selection to A's editor with the caret at 6.
    // The second click clears the lead.
    toggleCircleFollowState(host.project, host.user("A"))
    assertEquals(host.user("A"), users.lead.value)
    assertEquals(editor to 6, mySelection())
    toggleCircleFollowState(host.project, host.user("A"))
    assertNull(users.lead.value)

    // B has selected no editor: mine stays
    toggleCircleFollowState(host.project, host.user("B"))
    assertEquals(editor to 6, mySelection())
  }

  @Test
  fun `the user's popup offers the user's actions, which jump, follow, and full sync while the user follows another`() = onEdt {
    host.connect("A")
    host.connect("B")
    val editor = host.select("A", "A.kt", 6)
    circleShowUserGroupPopup(host.project, host.user("A"), pointInFrame())
    val items = shownPopupButtons()
    // "Stop Following" at index 2 is never clicked.
    assertEquals(listOf("Jump To", "Follow", "Stop Following", "Full Sync"), items.map { it.text })

    items[0].doClick()
    assertEquals(editor to 6, mySelection())
    items[1].doClick()
    assertEquals(host.user("A"), users.lead.value)
    // A now follows B, which is the case in which Full Sync applies.
    host.followMeManager.registerFollower(ClientId("A"), ClientId("B"))
    items[3].doClick()
    assertTrue(users.isFullSyncWith(host.user("A")))
  }

  @Test
  fun `the balloon's link makes every user follow me`() = onEdt {
    host.connect("A")
    host.connect("B")
    showMakeEveryoneFollowYouPopup(host.project, pointInFrame())
    // The balloon holds a single button, its link.
    shownPopupButtons().single().doClick()
    assertEquals(listOf("A", "B"), users.followers.map { it.name })
    assertTrue(host.followMeManager.isClientFollowingHost(ClientId("B")))
  }

  @Test
  fun `the user count without a session and the more-users text`() = onEdt {
    host.connect("A")
    host.connect("B")
    assertEquals(2, getUserCountForUserPane(users))
    // For each count from 1 to 9, the text is just the number.
    assertEquals((1..9).map { "$it" }, (1..9).map { createMoreUsersIconText(it) })
  }
}
