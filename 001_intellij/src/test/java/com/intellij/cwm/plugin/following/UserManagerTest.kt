/*
 * Tests UserManager's views of the project's users and its follow commands. FollowMeManager is
 * read alongside to check the follow entries the commands leave behind.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CwmTestProject
import com.intellij.cwm.plugin.onEdt
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UserManagerTest {
  private val host = CwmTestProject("users")
  private val users get() = host.userManager
  private val follow get() = host.followMeManager

  @AfterEach
  fun tearDown() = host.close()

  @Test
  fun `me is the host, guests are the others, connected users follow registration`() = onEdt {
    assertEquals(follow.getUser(ClientId.localId), users.me.value)
    // Before any guest connects, me is the host's user and hasGuests is false.
    assertFalse(users.hasGuests.value)

    val aLifetime = host.connect("A")
    host.connect("B")
    assertTrue(users.hasGuests.value)
    assertEquals(listOf("A", "B"), users.connectedUsers.map { it.name })
    // Marking B disconnected drops it from connectedUsers, but B stays in users until its lifetime
    // ends.
    users.connectableUsers.first { it.user.name == "B" }.connected.set(false)
    assertEquals(listOf("A"), users.connectedUsers.map { it.name })

    aLifetime.terminate()
    assertEquals(listOf("B"), users.users.map { it.name })
    assertEquals(host.user("B"), users.getUserById(host.user("B").userId))
  }

  @Test
  fun `asking the others to follow me stops my own following`() = onEdt {
    host.connect("A")
    host.connect("B")
    users.startFollowing(host.user("A"))
    assertEquals(host.user("A"), users.lead.value)

    // Asking the others to follow clears my own lead and registers both guests as followers of the
    // host.
    users.requestOtherToFollow()
    assertNull(users.lead.value)
    assertEquals(listOf("A", "B"), users.followers.map { it.name })
    assertTrue(follow.isClientFollowingHost(ClientId("A")) && follow.isClientFollowingHost(ClientId("B")))
  }

  @Test
  fun `stopping leaves alone what a one-way leader follows, and ends a full sync`() = onEdt {
    host.connect("A")
    host.connect("B")
    val a = host.user("A")
    users.startFollowing(a)
    // A follows B, so the lead is one-way and not a full sync.
    follow.registerFollower(ClientId("A"), ClientId("B"))
    assertFalse(users.isFullSyncWith(a))
    users.stopFollowingOrSync()
    assertNull(users.lead.value)
    // Stopping clears my lead but leaves A's own following of B in place.
    assertTrue(follow.isFollowing(ClientId("A"), ClientId("B")))

    val b = host.user("B")
    users.startFollowing(b)
    users.requestFollowing(b, true)
    assertTrue(users.isFullSyncWith(b))
    // Stopping the full sync with B removes its entries and leaves only A→B.
    users.stopFollowingOrSync()
    assertEquals(mapOf(ClientId("A") to ClientId("B")), follow.followers.toMap())
  }

  @Test
  fun `the recent lead stays after stopping while the user is there`() = onEdt {
    val aLifetime = host.connect("A")
    // False before any follow, true after stopping while A is still connected, and false once A
    // leaves.
    assertFalse(users.hasRecentLead(users.users))
    users.startFollowing(host.user("A"))
    users.stopFollowing()
    assertTrue(users.hasRecentLead(users.users))
    aLifetime.terminate()
    assertFalse(users.hasRecentLead(users.users))
  }
}
