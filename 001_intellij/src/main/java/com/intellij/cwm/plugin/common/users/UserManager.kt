/*
 * Keeps per-project track of the users in a shared session: the local user, the other users, the
 * followers and the current lead, each shown outward only as a read-only reactive view.
 * registerUser sends each user model either into the me property or into the users list, tied to
 * the lifetime it is given. Every change to the users list recomputes hasGuests and is mirrored
 * into connected-user wrappers. Following, jumping and lookups are abstract, and followersList,
 * leadProperty and sessionEnabledProperty are never written here, so subclasses must keep them
 * current. Log text and the action name come from a companion string table that is decoded on
 * demand and cached by index.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.toolbar.createFollowAction
import com.intellij.cwm.plugin.common.toolbar.createFullSyncAction
import com.intellij.cwm.plugin.common.toolbar.createJumpToAction
import com.intellij.cwm.plugin.common.toolbar.createStopFollowingAction
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.setValue

abstract class UserManager(val project: Project) : LifetimedService() {
  /**
   * Read by isFullSyncWith, which checks whether a user is in this list.
   */
  protected val followersList: ViewableList<RdUserModel> = ViewableList()

  protected val leadProperty: Property<RdUserModel?> = Property(null)

  protected val sessionEnabledProperty = Property(false)

  /**
   * Holds only users that are not the local user, because registerUser routes the local user to
   * meProperty instead.
   */
  private val usersList: ViewableList<RdUserModel> = ViewableList()

  /**
   * Each wrapper is created with its connected flag set to true, and nothing in this class ever
   * sets it to false.
   */
  private val myConnectableUsersList: ViewableList<ConnectableUser> = ViewableList()

  private val meProperty: Property<RdUserModel?> = Property(null)

  private val hasGuestsProperty = Property(false)

  init {
    usersList.advise(serviceLifetime) {
      // A guest is any user who is neither the owner nor the local user. For example, a list
      // holding only the owner gives false, and adding one more non-owner user gives true.
      hasGuestsProperty.value = usersList.any { user -> !user.isOwner && !user.isMe }
    }

    // The target list follows the source for the service lifetime, and each added user gets a
    // fresh wrapper.
    usersList.flowInto(serviceLifetime, myConnectableUsersList) { user -> ConnectableUser(user, Property(true)) }

    // Loads the editor mark service on the first change of the users list
    if (!ApplicationManager.getApplication().isHeadlessEnvironment) {
      // Only the first change event fires this handler, and calling getInstance is what forces the
      // service to be created.
      usersList.adviseOnce(serviceLifetime) {
        CodeWithMeEditorMarkService.getInstance(project)
      }
    }
  }

  protected fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    if (user.isMe) {
      // The lambda form builds the message only when debug logging is enabled.
      logger.debug {
        "${decodeString(-1571733281, 1571749294, 81766015633389L.toInt())}${user.userId.clientIdValue}${decodeString(-1571733288, -1571727621, 81766015633389L.toInt())}${user.name}"
      }
      // Binds the local user to meProperty for the length of the given lifetime.
      meProperty.setValue(lifetime, user)
    } else {
      logger.debug {
        "${decodeString(-1571733287, -1571746392, 81766015633389L.toInt())}${user.userId.clientIdValue}${decodeString(-1571733286, -1571717388, 81766015633389L.toInt())}${user.name}"
      }
      // The entry is tied to the lifetime, so it is removed when that lifetime ends, and the
      // hasGuests and connected-user views update with it.
      usersList.addUnique(lifetime, user)
    }
  }

  /**
   * Returns a copy taken at call time, filtered on each wrapper's connected flag.
   */
  val connectedUsers: List<RdUserModel>
    get() = myConnectableUsersList.toList().filter { it.connected.value }.map { it.user }

  val users: IViewableList<RdUserModel>
    get() = usersList

  val connectableUsers: IViewableList<ConnectableUser>
    get() = myConnectableUsersList

  val me: IPropertyView<RdUserModel?>
    get() = meProperty

  val followers: IViewableList<RdUserModel>
    get() = followersList

  val lead: IPropertyView<RdUserModel?>
    get() = leadProperty

  /**
   * Starts as its own empty property, can be swapped for another view, and is never updated in
   * this class.
   */
  var recentLead: IPropertyView<RdUserModel?> = Property(null)

  val sessionEnabled: IPropertyView<Boolean>
    get() = sessionEnabledProperty

  val hasGuests: IPropertyView<Boolean>
    get() = hasGuestsProperty

  open val cwmActionsAllowed: Boolean = true

  abstract fun jumpTo(user: RdUserModel)

  abstract fun startFollowing(user: RdUserModel)

  fun stopFollowingOrSync() {
    val user = lead.value
    // In full sync the lead also follows us. For example, if A is the lead and A is in the
    // followers list, A is first asked to stop following, and then our own following stops.
    if (user != null && isFullSyncWith(user)) requestStopFollowing(user)
    stopFollowing()
  }

  abstract fun stopFollowing()

  abstract fun requestFollowing(user: RdUserModel, force: Boolean)

  abstract fun requestStopFollowing(user: RdUserModel)

  fun requestOtherToFollow() {
    // Our own following is stopped first, and then every non-local user is asked, with force set
    // to true, to follow.
    stopFollowing()
    for (user in users) {
      requestFollowing(user, true)
    }
  }

  abstract fun getUserById(id: RdUserId): RdUserModel?

  abstract fun getUserProperties(user: RdUserModel): RdUserProperties?

  fun isFullSyncWith(user: RdUserModel): Boolean = (lead.value == user) && (user in followers)

  /**
   * Four actions, in this order: jump, follow, stop following, full sync. Subclasses may override
   * the list.
   */
  open fun createUserActions(user: RdUserModel): List<AnAction> = listOf(
          createJumpToAction(this, user),
          createFollowAction(this, user),
          createStopFollowingAction(this, user),
          createFullSyncAction(this, user)
  )

  /**
   * Matches on the client id value rather than on the object, so a different model with the same
   * id still counts. A null recent lead or an empty list gives false.
   */
  fun hasRecentLead(users: IViewableList<RdUserModel>): Boolean {
    if (recentLead.value == null) return false
    val recentClientId = recentLead.value?.userId?.clientIdValue

    return users.stream().anyMatch {
      it.userId.clientIdValue == recentClientId
    }
  }

  companion object {
    // Per-position masks used when unpacking the encoded string table
    private val UNPACK_MASK = intArrayOf(53, 1, 116, 116, 104, 97, 77)

    // Key offsets chosen by the first character of an encoded entry
    private val KEY_OFFSETS = intArrayOf(
            50, 189, 194, 77, 184, 191, 250, 195, 252, 223, 171, 201, 152, 204, 78, 93,
            33, 56, 51, 72, 151, 46, 94, 18, 115, 165, 22, 20, 13, 216, 254, 23,
            132, 67, 127, 192, 245, 63, 75, 70, 178, 218, 95, 107, 242, 40, 82, 228,
            164, 9, 62, 35, 139, 162, 160, 73, 53, 45, 32, 161, 205, 173, 59, 180,
            198, 129, 31, 183, 143, 226, 235, 138, 246, 4, 98, 3, 54, 172, 134, 104,
            100, 190, 144, 212, 145, 211, 71, 11, 44, 43, 12, 52, 14, 202, 182, 222,
            88, 174, 69, 116, 159, 168, 65, 24, 68, 8, 103, 187, 79, 240, 209, 58,
            244, 0, 135, 38, 64, 141, 255, 92, 214, 89, 155, 2, 34, 110, 193, 84,
            149, 224, 158, 208, 234, 119, 90, 142, 126, 26, 221, 243, 57, 203, 148, 150,
            7, 106, 133, 102, 248, 99, 114, 27, 5, 108, 199, 177, 131, 86, 28, 200,
            175, 230, 227, 83, 16, 111, 140, 112, 157, 41, 109, 197, 207, 87, 128, 153,
            101, 60, 147, 6, 25, 124, 169, 36, 15, 232, 163, 247, 231, 55, 97, 48,
            239, 196, 219, 105, 130, 39, 181, 241, 85, 237, 186, 120, 236, 229, 167, 215,
            185, 117, 253, 154, 146, 80, 220, 42, 249, 166, 251, 37, 188, 21, 1, 91,
            122, 170, 156, 238, 176, 49, 125, 96, 136, 76, 206, 30, 233, 118, 10, 179,
            137, 217, 17, 19, 113, 225, 47, 121, 74, 61, 123, 81, 210, 66, 213, 29
    )

    /**
     * Built once when the companion is initialised; the decoded cache beside it is filled lazily,
     * one slot per index.
     */
    private val encodedStrings: Array<String> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(15)

    private val logger = Logger.getInstance(UserManager::class.java)

    /**
     * Resolved through the project's service container.
     */
    fun getInstance(project: Project): UserManager = project.service()

    private fun unpackStrings(): Array<String> {
      val strings = arrayOfNulls<String>(15)
      // The second segment starts at the slot where the first one stopped.
      val count = unpackSegment("", 7, 36, strings, 0)
      unpackSegment("", 2, 51, strings, count)
      @Suppress("UNCHECKED_CAST")
      return strings as Array<String>
    }

    // Splits a packed segment into length-prefixed entries and unmasks each of them
    private fun unpackSegment(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // The first entry's length is given by firstLength. After each entry, the next character
      // gives the next entry's length, and that entry starts just past it. For example, with
      // firstLength 7, the first entry is characters 0 to 6, character 7 gives the next length,
      // and the next entry starts at 8. The function returns the next free slot.
      var count = start
      var length = firstLength
      var position = -1
      if (packed.isEmpty()) return count
      while (true) {
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask cycles every seven characters, so character 7 uses the same mask as character
          // 0.
          chars[i] = (chars[i].code xor (key xor UNPACK_MASK[i % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
      }
    }

    // Decodes and caches an entry of the encoded string table
    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits form the index, and the cache is checked first, so each index is
      // decoded once.
      val index = (id xor salt xor 0x4731) and 0xffff
      decodedStrings[index]?.let { return it }
      // An index outside the table returns an empty string, which is not cached.
      val chars = encodedStrings.getOrNull(index)?.toCharArray() ?: return ""
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The two keys come from the low byte and the second byte of seed xor salt. Each has the
      // offset subtracted and wraps modulo 256. For example, a low byte of 10 with an offset of 50
      // gives -40, which wraps to 216.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then xored with the decoded
          // character. For example, a key of 0x01 rotates to 0x20, and after the character 0x41 it
          // becomes 0x61. Even and odd positions each keep their own running key.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Stored so that later calls with the same index return the interned instance.
      decodedStrings[index] = result
      return result
    }
  }

  fun getCWMActionName(): String {
    // A null local user takes the non-host branch.
    return if (me.value?.isHost == true) decodeString(761272656, -761283986, 110033528446571L.toInt())
    else decodeString(761272657, -761295518, 110033528446571L.toInt())
  }
}
