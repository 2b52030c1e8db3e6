/*
 * Tests FollowMeManager through a host project. It covers guests appearing and leaving as users,
 * colour assignment, mirroring of the connected state, chained following, and removal of follow
 * entries when a guest leaves. registerFollower(x, y) makes x follow y.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CwmTestProject
import com.intellij.cwm.plugin.onEdt
import com.jetbrains.codeWithMe.model.RdUserId
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

class FollowMeManagerTest {
  private val host = CwmTestProject("following")
  private val manager get() = host.followMeManager
  private val a = ClientId("A")
  private val b = ClientId("B")
  private val c = ClientId("C")

  @AfterEach
  fun tearDown() = host.close()

  @Test
  fun `a guest that the host connects off the dispatch thread is a user until its session ends`() {
    // Creates the user manager on the EDT first. The guest is then connected from the test thread,
    // off the EDT.
    onEdt { host.userManager }
    val aLifetime = host.connect("A")
    assertEquals(listOf("A"), onEdt { host.userManager.users.map { it.name } })
    aLifetime.terminate()
    assertEquals(emptyList<String>(), onEdt { host.userManager.users.map { it.name } })
  }

  @Test
  fun `colour buckets differ while users are registered and come free when one leaves`() = onEdt {
    host.connect("A")
    val bLifetime = host.connect("B")
    val bColor = host.user("B").color
    // Three distinct colours: the host, A and B.
    assertEquals(3, manager.users.values.map { it.color }.toSet().size)

    bLifetime.terminate()
    // B reconnects after leaving and gets back its old colour, because that colour was freed when
    // B left.
    host.connect("B")
    assertEquals(bColor, host.user("B").color)
  }

  @Test
  fun `the connected state is mirrored into the user's properties`() = onEdt {
    host.connect("A")
    val properties = manager.getUserProperties(RdUserId("A"))!!
    assertTrue(properties.connected.value)
    // Clearing connected on the connectable entry also clears it in the user's properties. After
    // that only the host counts as connected.
    manager.connectableUsers.getValue(a).connected.set(false)
    assertFalse(properties.connected.value)
    assertEquals(listOf(ClientId.localId), manager.connectedUsers.keys.toList())
  }

  @Test
  fun `following someone who follows another follows that other, and says so`() = onEdt {
    listOf("A", "B", "C").forEach { host.connect(it) }
    val messages = ArrayList<String>()
    val handler = object : Handler() {
      override fun publish(record: LogRecord) { messages.add(record.message) }
      override fun flush() {}
      override fun close() {}
    }
    // Captures the manager's java.util.logging output. The handler is removed in finally so that
    // other tests do not feed it.
    Logger.getLogger(FollowMeManagerImpl::class.java.name).addHandler(handler)
    try {
      // B must follow C before A asks to follow B; in the other order, A would simply follow B.
      manager.registerFollower(b, c)
      manager.registerFollower(a, b)
    }
    finally {
      Logger.getLogger(FollowMeManagerImpl::class.java.name).removeHandler(handler)
    }
    assertTrue(manager.isFollowing(a, c))
    assertEquals(listOf("A asked to follow B, who follows C: A follows C"), messages)
    // C's followers come in registration order: B, then A redirected.
    assertEquals(listOf(b, a), manager.getFollowers(c))
  }

  @Test
  fun `a user who leaves takes its follow entries along`() = onEdt {
    host.connect("A")
    host.connect("B")
    val cLifetime = host.connect("C")
    manager.registerFollower(a, c)
    manager.registerFollower(c, ClientId.localId)
    manager.registerFollower(b, ClientId.localId)
    assertEquals(mapOf(a to c, c to ClientId.localId, b to ClientId.localId), manager.followers.toMap())

    // Ending C's session drops both A→C and C→host, keeps B→host, and removes C from users.
    cLifetime.terminate()
    assertEquals(mapOf(b to ClientId.localId), manager.followers.toMap())
    assertFalse(manager.users.containsKey(c))
  }
}
