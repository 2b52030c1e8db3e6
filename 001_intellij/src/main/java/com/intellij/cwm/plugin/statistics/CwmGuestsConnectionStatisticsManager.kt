/*
 * Reports Code With Me guest connections and disconnections for one client project session to two
 * places: the lifecycle usage collector and a lobby statistics client. Afterwards it updates the
 * project's CwmSessionStatisticsManager. onGuestConnected stores the wire, transport info, session
 * id and statistics client in fields, and onGuestDisconnected reads them back, so a connect must
 * come before each disconnect. Reporting runs in child coroutines on the injected scope, and each
 * report catches and logs its own failure, so later steps still run. Log messages come from the
 * companion's string table, and the time marks come from a method resolved by reflection.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.lobby.StatisticsClient
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.lobby.ClientSessionHolder
import com.intellij.cwm.plugin.lobby.withRetries
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.cwm.plugin.services.ServiceLocator
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.connection.Wire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.info.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.connection.wire.SocketWire
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.platform.codeWithMe.util.getUserMoniker
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.clients.ConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.CoroutineScope

/**
 * Holds state for a single guest session; its fields are written by onGuestConnected and read by
 * the disconnect path and the report methods.
 */
class CwmGuestsConnectionStatisticsManager(
  private val projectSession: ClientProjectSession,
  private val coroutineScope: CoroutineScope
) : LifetimedService() {

  private var wire: Wire? = null
  var lastTransportInfo: TransportInfo? = null
  private var sessionId: String? = null
  private var sessionClient: StatisticsClient? = null
  /**
   * Set once when the object is built and set again on every connect; the disconnect duration is
   * the next invokeTimestamp value minus this one.
   */
  private var guestConnectedTimestamp: Long = invokeTimestamp(7478045539458856064, 93284129662649)

  /**
   * Fields are filled in synchronously before the coroutine starts, because
   * reportGuestConnectedFus dereferences lastTransportInfo with !! and onGuestDisconnected needs
   * wire and sessionId.
   */
  fun onGuestConnected() {
    val connectionManager = ServiceLocator.getInstance(projectSession.project).connectionManager
    val clientConnection = connectionManager.clients.getClient(projectSession.clientId)

    val clientSessionHolder = ClientSessionHolder.getInstance(projectSession.project)
    sessionId = clientSessionHolder.sessionId
    wire = clientConnection.session.wire
    lastTransportInfo = wire?.transportInfo

    sessionClient = clientSessionHolder.connectionInfo?.connectionData?.statisticsClient
    // A missing statistics client is logged as an error only when not running from sources; the
    // lobby reports later return early in that case instead of failing.
    if (sessionClient == null && !PluginManagerCore.isRunningFromSources())
      logger.error(decode(-401844610, -401864245, -401864318))

    guestConnectedTimestamp = invokeTimestamp(-5927858293441921285, 11344388598978)
    // One child coroutine runs the steps in order: usage-collector report, lobby report (which may
    // suspend while retrying), then the session manager's guestConnected.
    coroutineScope.launchChildBackground {
      reportGuestConnectedFus()
      reportGuestConnectedLobby(connectionManager)
      projectSession.project.service<CwmSessionStatisticsManager>().guestConnected()
    }
  }

  /**
   * Every input is captured on the calling thread before the launch, so the background reports use
   * values taken at the moment of the disconnect call.
   */
  fun onGuestDisconnected() {
    val connectionManager = ServiceLocator.getInstance(projectSession.project).connectionManager
    // wire!! throws if onGuestConnected never ran. The reason is chosen by whether the wire still
    // reports ConnectedState at the moment of the call.
    val disconnectReason = when (wire!!.state.value) {
      is ConnectedState -> decode(1159763681, 1159773020, 1159776540)
      else -> decode(1159763686, 1159760268, 1159776540)
    }
    // The reports treat this value as milliseconds: reportGuestDisconnectedFus divides it by 1000
    // and then by 60.
    val connectionDuration = invokeTimestamp(-4007596350925825243, 42061774506268) - guestConnectedTimestamp

    val currentGuests = projectSession.project.service<CwmSessionStatisticsManager>().currentGuestsCount
    val user = FollowMeManager.getInstance(projectSession.project).getUser(projectSession.clientId)
    // Shadows the field. If it is null, the method logs an error and returns, so neither report
    // runs and guestDisconnected is not called.
    val sessionId = sessionId ?: run {
      logger.error(decode(1159763687, -1159779875, 1159776540))
      return
    }

    // Here the lobby report runs before the usage-collector report, the reverse of the connect
    // path.
    coroutineScope.launchChildBackground {
      reportGuestDisconnectedLobby(connectionManager, connectionDuration, disconnectReason)
      reportGuestDisconnectedFus(connectionDuration, currentGuests, user, sessionId)
      projectSession.project.service<CwmSessionStatisticsManager>().guestDisconnected()
    }
  }

  /**
   * Uses lastTransportInfo stored at connect time and does not read the connection again. Moniker
   * and subject stay null when the wire is not a SocketWire or has no user session.
   */
  private suspend fun reportGuestDisconnectedLobby(
    connectionManager: ConnectionManager,
    clientConnectionDurationInMillis: Long,
    disconnectReason: String
  ) {
    try {
      val transportInfo = lastTransportInfo ?: run {
        logger.error(decode(256538233, 256520261, 256518529))
        return
      }
      val socketWire = wire as? SocketWire

      val userSession = socketWire?.userSession
      val clientMoniker = userSession?.let { getUserMoniker(it) }
      val userSubject = userSession?.subject
      val clientInfo = connectionManager.getClientInfo(transportInfo)
      onClientDisconnectedLobby(
        transportInfo.transportType, clientInfo.anonymizedInstallId, clientConnectionDurationInMillis, clientMoniker, disconnectReason, userSubject)
    }
    catch (t: Throwable) {
      logger.warn(decode(256538232, -256513416, 256518529) + t.message, t)
    }
  }

  /**
   * Fetches the wire from connectionManager again instead of using the field; a missing
   * transportInfo is logged as an error and nothing is sent.
   */
  private suspend fun reportGuestConnectedLobby(connectionManager: ConnectionManager) {
    try {
      val wire = connectionManager.clients.getClient(projectSession.clientId).session.wire
      val transportInfo = wire.transportInfo ?: run {
        logger.error(decode(-1344739090, 1344752014, -1344751847))
        return
      }
      val socketWire = wire as? SocketWire

      val userSession = socketWire?.userSession
      val clientMoniker = userSession?.let { getUserMoniker(it) }
      val userSubject = userSession?.subject

      val clientInfo = connectionManager.getClientInfo(transportInfo)
      onClientConnectedLobby(transportInfo.transportType, clientInfo.anonymizedInstallId, clientMoniker, userSubject)
    }
    catch (t: Throwable) {
      logger.warn(decode(-1344739091, 1344760756, -1344751847) + t.message, t)
    }
  }

  /**
   * concurrentGuests is the size of the guest session list that ClientSessionsManager returns for
   * the project at call time. A null sessionId or lastTransportInfo throws here, and the catch
   * below logs it as a warning.
   */
  private fun reportGuestConnectedFus() {
    try {
      val concurrentGuests = ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.GUEST).size
      val permissionModel = CwmSharedPermissionManager.getInstance(projectSession.project).getClientPermissionModel(projectSession)
      val hostId = ClientSessionHolder.getInstance(projectSession.project).sessionId!!
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestConnected(
        hostId, projectSession.clientId, concurrentGuests, permissionModel.toStatisticsData(),
        lastTransportInfo!!.transportType, UnattendedHostManager.getInstance().isUnattendedMode)
    }
    catch (t: Throwable) {
      logger.warn(decode(-1402342069, 1402346846, -1402361159) + t.message, t)
    }
  }

  private fun reportGuestDisconnectedFus(
    clientConnectionDurationInMillis: Long,
    currentGuests: Int,
    user: RdUserModel,
    sessionId: String
  ) {
    try {
      // Integer division truncates: 179999 ms becomes 179 s and then 2 minutes, and anything under
      // 60000 ms reports 0.
      val connectionDurationInMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
        sessionId, ClientId(user.userId.clientIdValue), currentGuests, connectionDurationInMinutes)
    }
    catch (t: Throwable) {
      logger.warn(decode(-1613799537, 1613803340, -1613823876) + t.message, t)
    }
  }

  private suspend fun onClientConnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?
  ) {
    // Without a statistics client nothing is sent. The error is logged only outside a from-sources
    // run, matching the check in onGuestConnected.
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources())
        logger.error(decode(1684035948, 1684018546, 1684014748))
      return
    }

    // The notification is wrapped in ClientSessionHolder.withRetries with arguments 2.0 and 3;
    // sessionClient is read again inside the block.
    ClientSessionHolder.withRetries(2.0, 3) {
      sessionClient!!.onClientConnectedLobbyNotified(
        transportType,
        clientAnonymizedInstallId,
        connectedClientMoniker,
        connectedUserSubject,
      )
    }
  }

  private suspend fun onClientDisconnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String?,
    disconnectedUserSubject: String?
  ) {
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources())
        logger.error(decode(-573782602, -573775249, -573793721))
      return
    }

    // The arguments go in a different order from this method's parameters: duration and reason
    // come before the install id. Keep this order when editing either signature.
    ClientSessionHolder.withRetries(2.0, 3) {
      sessionClient!!.onClientDisconnectedLobbyNotified(
        transportType,
        clientConnectionDurationInMillis,
        disconnectReason,
        clientAnonymizedInstallId,
        disconnectedClientMoniker,
        disconnectedUserSubject,
      )
    }
  }

  companion object {
    // Per-position masks applied while unpacking the string table
    private val PACKED_MASKS = intArrayOf(117, 89, 51, 45, 65, 124, 57)

    // Substitution table that derives the decoding key from the first character of an entry
    private val DECODE_TABLE = intArrayOf(
      79, 160, 86, 24, 180, 146, 60, 189, 236, 191, 1, 39, 88, 174, 102, 249,
      93, 111, 73, 19, 251, 237, 235, 216, 37, 120, 87, 104, 67, 13, 168, 82,
      9, 172, 69, 241, 15, 223, 137, 97, 250, 3, 151, 46, 128, 208, 240, 165,
      84, 132, 94, 59, 117, 22, 193, 20, 71, 127, 98, 239, 134, 26, 220, 232,
      113, 133, 44, 149, 80, 23, 2, 252, 242, 192, 11, 244, 164, 100, 183, 217,
      21, 109, 182, 115, 50, 176, 48, 92, 219, 31, 218, 138, 246, 95, 158, 204,
      135, 126, 157, 40, 229, 188, 201, 197, 32, 123, 91, 190, 99, 110, 51, 124,
      85, 206, 35, 58, 25, 159, 139, 162, 41, 228, 130, 187, 143, 29, 107, 205,
      119, 166, 63, 96, 34, 129, 64, 199, 175, 89, 53, 121, 213, 56, 33, 0,
      225, 255, 131, 27, 147, 8, 114, 55, 65, 214, 212, 28, 233, 14, 75, 116,
      148, 167, 245, 5, 54, 222, 226, 203, 171, 36, 12, 254, 16, 234, 78, 238,
      68, 230, 49, 202, 52, 145, 154, 153, 161, 105, 144, 186, 6, 74, 45, 103,
      173, 248, 253, 62, 30, 194, 81, 17, 169, 77, 198, 185, 66, 83, 70, 57,
      61, 47, 136, 155, 90, 152, 178, 18, 10, 150, 4, 231, 43, 118, 224, 156,
      227, 112, 125, 181, 42, 243, 140, 247, 195, 76, 38, 210, 142, 184, 209, 106,
      72, 196, 7, 170, 122, 221, 211, 101, 200, 108, 141, 179, 177, 163, 215, 207
    )

    /**
     * Built once when the class is initialised; slots for entries that were never unpacked stay
     * null.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Lazily filled cache with the same 17 slots as encodedStrings, indexed the same way by
     * decode.
     */
    private val decodedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(CwmGuestsConnectionStatisticsManager::class.java)

    // Splits the packed blobs into length-prefixed entries and unmasks each one
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(17)
      var count = 0
      val blobs = arrayOf("", "")
      val firstLengths = intArrayOf(14, 71)
      val keys = intArrayOf(45, 46)
      for (part in blobs.indices) {
        val blob = blobs[part]
        var length = firstLengths[part]
        var offset = 0
        // An empty blob contributes no entries, and count stays where the previous blob left it.
        if (blob.isEmpty()) continue
        while (true) {
          // The first entry's length comes from firstLengths; each later entry is preceded by one
          // char whose code is its length.
          val chars = blob.substring(offset, offset + length).toCharArray()
          var index = 0
          do {
            // The mask is keys[part] xor PACKED_MASKS[index % 7], so it repeats every seven chars;
            // index 9, for example, uses PACKED_MASKS[2], which is 51.
            chars[index] = (chars[index].code xor (keys[part] xor PACKED_MASKS[index % 7])).toChar()
            index++
          } while (index < chars.size)
          strings[count++] = String(chars).intern()
          offset += length
          // Stops once offset reaches the end of the blob, so a length prefix is read only when
          // more data follows.
          if (offset >= blob.length) break
          length = blob[offset].code
          offset++
        }
      }
      return strings
    }

    // Decodes and caches the table entry selected by id and seed
    private fun decode(id: Int, mix: Int, seed: Int): String {
      // Only results from 0 to 16 are valid slots; any other value from the 16-bit mask throws
      // ArrayIndexOutOfBoundsException.
      val index = (id xor seed xor 0x5ffe) and 0xffff
      if (decodedStrings[index] == null) {
        // A null entry returns an empty string without caching, so it is looked up again on every
        // call.
        val chars = encodedStrings[index]?.toCharArray() ?: return ""
        // The low byte of the entry's first char picks a substitution value that is subtracted
        // from both key bytes.
        val base = DECODE_TABLE[chars[0].code and 0xff]
        val key = mix xor seed
        // Even positions use the low byte of mix xor seed and odd positions use the second byte,
        // each wrapped modulo 256. A low byte of 16 with a base of 20 gives 252.
        var evenKey = (key and 0xff) - base
        if (evenKey < 0) evenKey += 256
        var oddKey = ((key and 0xffff) ushr 8) - base
        if (oddKey < 0) oddKey += 256
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and xors in the char just decoded, so each char
            // depends on all earlier ones at the same parity; a key of 1 rotates to 32 before the
            // xor.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    // Resolves the method registered under the given key and invokes it statically
    private fun invokeTimestamp(key: Long, seed: Long): Long {
      // Gets the method for key and seed from ReflectionHelper and invokes it statically with
      // ReflectionHelper's argument array. The result must be a boxed Long, or the cast throws.
      val arguments = ReflectionHelper.getArguments()
      val method = ReflectionHelper.getMethod(key, seed)
      try {
        return method.invoke(null, *arguments) as Long
      }
      catch (e: InvocationTargetException) {
        // Rethrows the exception the invoked method threw, so callers see the underlying failure
        // instead of the reflection wrapper.
        throw e.targetException
      }
    }
  }
}
