/*
 * Supports the user circle panel: choosing which users get a circle, tooltip text, left-click
 * follow toggling, the right-click action menu, a popup offering to make others follow, and the
 * user count and overflow label. getUsersForCirclePanel first seeds the slots with earlier users
 * who are still shown, then places me (new UI only), the host and the lead, and fills the rest
 * from connectedUsers, up to three. Bundle keys and the assert message come from decodeString.
 * decodeString reads a table built once when the file loads and caches each decoded entry.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.toolbar.createActionGroup
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.host
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.ide.DataManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsActions
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.GotItComponentBuilder
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger

/**
 * Returns at most three users with no nulls. Example in the old UI, with prev [A,B,C], connected
 * [B,C,D], host H and no lead: the seed is [B,C,null], H overwrites slot 0 to give [H,C,null], and
 * filling puts B in slot 2, so the result is [H,C,B].
 */
fun getUsersForCirclePanel(prevVisibleUsers: List<RdUserModel>, userManager: UserManager): List<RdUserModel> {
  val maxSize = 3 //size of user circle panel
  //get list of users which are present in userManager.connectedUsers
  val connectedUsers = userManager.connectedUsers
  // The local user is kept even when it is not in connectedUsers.
  val intersectedUsers = prevVisibleUsers.filter { user -> user.isMe || connectedUsers.contains(user) }

  // Slots past the seeded users start as null, and seeded users beyond three are dropped.
  val list = MutableList<RdUserModel?>(maxSize) { index ->
    if (index < intersectedUsers.size) intersectedUsers[index] else null
  }
  var index = 0

  // Priority users overwrite slots from index 0 whatever was seeded there; the lead is added only
  // if it is still connected and not already shown.
  if (ExperimentalUI.isNewUI()) {
    userManager.me.value?.let {
      list[index++] = it
    }
  }
  userManager.host?.let {
    list[index++] = it
  }
  userManager.lead.value?.let {
    if (!list.contains(it) && connectedUsers.contains(it)) {
      list[index++] = it
    }
  }


  var connectedUserIndex = 0
  // A null slot takes the next connected user not yet in the list, and candidates already present
  // are skipped. Occupied slots just advance the index. The loop ends when either slots or
  // candidates run out.
  while (index in list.indices && connectedUserIndex in connectedUsers.indices) {
    if (list[index] == null) {
      val candidate = connectedUsers[connectedUserIndex]
      if (!list.contains(candidate)) {
        list[index] = candidate
        index++
      }
      connectedUserIndex++
    }
    else {
      index++
    }
  }


  // Slots left unfilled are dropped, so fewer than three users can come back.
  return list.filterNotNull()
}

/**
 * Does nothing if there is no local user. Shows a balloon below the point whose one link asks the
 * others to follow; it has no button or callout and closes on a link click or an outside click.
 */
fun showMakeEveryoneFollowYouPopup(project: Project, point: RelativePoint) {
  val userManager = UserManager.getInstance(project)
  val me = userManager.me.value ?: return
  GotItComponentBuilder {
    link(CodeWithMeCommonBundle.message(decodeString(1784152640, -1784180350, 1784179971))) {
      userManager.requestOtherToFollow()
    }
  }.withHeader(CodeWithMeUsersGroup.getNameWithInfo(me, CodeWithMeUsersGroup.getAdditionText(me, CodeWithMeCommonBundle.message(decodeString(2050128812, 2050116655, 2050102523))), false))

    .showButton(false).build(project) {
      setHideOnClickOutside(true)
      setShowCallout(false)
      setHideOnLinkClick(true)
    }.show(point, Balloon.Position.below)
}

/**
 * Clicking the current lead stops following; any other user is jumped to first and then followed.
 * Each branch logs its own click event before acting.
 */
fun toggleCircleFollowState(project: Project, user: RdUserModel) {
  val userManager = UserManager.getInstance(project)
  if (userManager.lead.value == user) {
    CodeWithMeLifecycleLogger.onCircleLeftClickStop(user)
    userManager.stopFollowingOrSync()
  }
  else {
    CodeWithMeLifecycleLogger.onCircleLeftClickStart(user)
    userManager.jumpTo(user)
    userManager.startFollowing(user)
  }
}

/**
 * The popup is titled with the user's name and takes its data context from the component under the
 * click point.
 */
fun circleShowUserGroupPopup(project: Project, user: RdUserModel, point: RelativePoint) {
  CodeWithMeLifecycleLogger.onCircleRightClick(user)
  val actionGroup = createActionGroup(UserManager.getInstance(project), user)
  val menuGroup = JBPopupFactory.getInstance().createActionGroupPopup(
    CodeWithMeUsersGroup.getName(user),
    actionGroup,
    DataManager.getInstance().getDataContext(point.originalComponent),
    null,
    false
  )
  menuGroup.show(point)
}

/**
 * The local user is checked first, so its own circle never gets the lead text even when it is the
 * lead.
 */
fun getCircleTooltipText(lead: RdUserModel?, user: RdUserModel): String {
  return when {
    user.isMe -> {
      CodeWithMeCommonBundle.message(decodeString(-1641851655, -1641863365, -1641858141))
    }
    lead == user -> {
      CodeWithMeCommonBundle.message(decodeString(-1641851654, -1641858041, -1641858141))
    }
    else -> {
      CodeWithMeCommonBundle.message(decodeString(-1641851653, 1641852264, -1641858141))
    }
  }
}

/**
 * In the new UI with the session enabled the count is one above connectedUsers; for example, two
 * connected users give 3.
 */
fun getUserCountForUserPane(userManager: UserManager): Int {
  if (ExperimentalUI.isNewUI() && userManager.sessionEnabled.value) return userManager.connectedUsers.size + 1
  return userManager.connectedUsers.size
}

@NlsActions.ActionText
fun createMoreUsersIconText(moreUsers: Int): String {
  assert(moreUsers > 0) { decodeString(1846458766, -1846451681, 1846466256) }
  return if (moreUsers > 9) decodeString(1846458765, -1846466347, 1846466256) else "$moreUsers"
}

// Per-position masks applied to each packed chunk of the string table
private val chunkMasks = intArrayOf(100, 3, 41, 49, 98, 41, 20)

// Key shift chosen by the first character of an encoded string
private val keyShifts = intArrayOf(
  8, 64, 149, 105, 77, 5, 163, 31, 61, 247,
  32, 97, 84, 53, 134, 94, 85, 151, 143, 157,
  160, 153, 165, 120, 193, 205, 182, 79, 145, 124,
  229, 187, 51, 103, 152, 136, 213, 55, 216, 101,
  68, 20, 130, 30, 172, 200, 25, 142, 108, 128,
  147, 33, 88, 198, 243, 87, 219, 46, 169, 173,
  126, 166, 230, 251, 181, 66, 83, 138, 93, 60,
  95, 202, 12, 110, 211, 44, 156, 65, 201, 23,
  146, 154, 109, 62, 19, 47, 22, 10, 224, 207,
  175, 2, 75, 218, 36, 114, 185, 252, 197, 73,
  246, 24, 50, 206, 7, 119, 112, 18, 121, 27,
  222, 220, 118, 6, 58, 164, 244, 78, 48, 41,
  253, 141, 155, 210, 14, 123, 111, 167, 150, 42,
  63, 188, 107, 56, 86, 137, 225, 199, 74, 100,
  186, 212, 4, 236, 139, 16, 228, 250, 3, 221,
  171, 177, 140, 117, 161, 183, 59, 232, 194, 99,
  45, 189, 178, 54, 15, 122, 191, 81, 184, 26,
  148, 196, 208, 80, 217, 242, 214, 174, 52, 227,
  249, 9, 11, 223, 190, 92, 245, 35, 233, 57,
  192, 1, 158, 125, 170, 248, 238, 237, 131, 162,
  116, 21, 40, 39, 231, 240, 96, 113, 179, 241,
  49, 132, 180, 0, 76, 115, 254, 234, 235, 90,
  133, 209, 203, 129, 34, 71, 89, 43, 255, 29,
  70, 28, 38, 37, 82, 104, 69, 13, 98, 72,
  127, 17, 226, 67, 204, 106, 159, 195, 239, 215,
  102, 144, 135, 168, 176, 91
)

/**
 * Built once at file initialization with 19 slots, the same size as stringCache; decodeString
 * indexes both arrays with the same index.
 */
private val stringTable: Array<String?> = loadStringTable()
private val stringCache = arrayOfNulls<String>(19)

// Unpacks the two length-prefixed, masked data blocks into the string table
private fun loadStringTable(): Array<String?> {
  val table = arrayOfNulls<String>(19)
  var count = 0
  count = unpackChunks("", 16, 23, table, count)
  // The second block continues from the slot after the last one the first block filled.
  unpackChunks("", 11, 81, table, count)
  return table
}

/**
 * Each char is XORed with key xor chunkMasks[position mod 7], and the result is interned into the
 * next table slot. After the first chunk of firstLength chars, each chunk's length is the single
 * char just before it. Returns the next free slot.
 */
private fun unpackChunks(data: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
  var count = start
  var chunkLength = firstLength
  var offset = 0
  if (data.isEmpty()) return count
  while (true) {
    val chars = data.substring(offset, offset + chunkLength).toCharArray()
    for (i in chars.indices) {
      chars[i] = (chars[i].code xor (key xor chunkMasks[i % 7])).toChar()
    }
    table[count++] = String(chars).intern()
    offset += chunkLength
    // Stops once the data is used up, since no length char follows the last chunk.
    if (offset >= data.length) return count
    chunkLength = data[offset].code
    offset++
  }
}

// Decodes and caches a table entry; even and odd positions use separate rolling keys
private fun decodeString(slot: Int, seed: Int, salt: Int): String {
  // Only the low 16 bits of slot xor salt xor 0x6f53 are kept, and the result must be below 19 to
  // index the arrays.
  val index = (slot xor salt xor 0x6f53) and 0xffff
  stringCache[index]?.let { return it }
  // A missing table entry returns an empty string and is not cached.
  val chars = stringTable[index]?.toCharArray() ?: return ""
  val shift = keyShifts[chars[0].code and 0xff]
  val mixed = seed xor salt
  // The low byte of seed xor salt keys even positions and the next byte keys odd ones, each
  // lowered by a shift picked by the first char. A negative result wraps into 0..255, so 10 - 20
  // becomes 246.
  var evenKey = (mixed and 0xff) - shift
  if (evenKey < 0) evenKey += 256
  var oddKey = ((mixed and 0xffff) ushr 8) - shift
  if (oddKey < 0) oddKey += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor evenKey).toChar()
      // The key rotates right by 3 within 8 bits and is XORed with the char just decoded; key 1
      // becomes 32 before that XOR.
      evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[i].code) and 0xff
    }
    else {
      chars[i] = (chars[i].code xor oddKey).toChar()
      oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[i].code) and 0xff
    }
  }
  val decoded = String(chars).intern()
  stringCache[index] = decoded
  return decoded
}
