/*
 * Tracks the users in a shared session and who follows whom, keeping both as reactive maps that
 * other code can observe. registerUser adds a user's model, properties and color bucket, and
 * clears them when the lifetime it is given ends. The init block gives each user a connectable
 * counterpart, and each user's properties copy that counterpart's connected flag. registerFollower
 * and unregisterFollower edit the follower map, which the isFollowing helpers and getFollowers
 * read. A user must be registered before being followed, because getUser fails on unknown ids.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(lifetime: Lifetime) {
  private val myUsers: ViewableMap<ClientId, RdUserModel> = ViewableMap()
  private val myUserProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()

  /**
   * Keyed by follower, so each client follows at most one target and a new registration replaces
   * the old one.
   */
  private val myFollowers = ViewableMap<ClientId, ClientId /* with whom that client wants to synchronize his actions */>()
  private val myConnectableUsers = ViewableMap<ClientId, ConnectableUser>()

  val users: IViewableMap<ClientId, RdUserModel> get() = myUsers
  val connectableUsers: IViewableMap<ClientId, ConnectableUser> get() = myConnectableUsers
  /**
   * A snapshot copy holding only users whose connected flag is true right now; later changes do
   * not update it.
   */
  val connectedUsers: Map<ClientId, ConnectableUser> get() = myConnectableUsers.toMap()
    .filterValues { it.connected.value }
  val userProperties: IViewableMap<RdUserId, RdUserProperties> get() = myUserProperties
  val followers: IViewableMap<ClientId, ClientId> get() = myFollowers

  val telephonyUsersCounter = OptProperty(0)

  init {
    // every registered user gets a connectable counterpart, initially connected
    myUsers.flowInto(lifetime, myConnectableUsers) { user -> ConnectableUser(user, Property(true)) }
  }

  protected abstract fun assertIsDispatchThread()

  protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

  protected fun initializeHostUser(lifetime: Lifetime) {
    registerUser(lifetime,
                 ClientId.localId,
                 BackendUserSettings.hostUserName)
  }

  /**
   * Buckets already in use, passed to the color calculation. This is a list, so a value can appear
   * twice, and remove drops only one occurrence.
   */
  private val occupiedColorBuckets = arrayListOf<Int>()

  fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
    assertIsDispatchThread()

    // When assertions are enabled, registering the same clientId twice fails here.
    assert(!users.containsKey(clientId)) { "$clientId" }
    val userColor = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
    occupiedColorBuckets.add(userColor)
    val userId = RdUserId(clientId.value)

    myUserProperties[userId] = RdUserProperties().also { property ->
      // mirror the connection state of the matching connectable user into its properties
      connectableUsers.view(lifetime) { connectableUserLifetime, (k, v) ->
        if (k.value == userId.clientIdValue) {
          v.connected.flowInto(connectableUserLifetime, property.connected)
        }
      }
    }

    myUsers[clientId] = RdUserModel(
      id = userId,
      name = userName,
      color = userColor
    )

    LOG.info("User has been registered: $userName, ${clientId.value}")

    // Teardown frees the color bucket and removes the user, its properties, its own follow target
    // and every follow relation aimed at it.
    lifetime.onTermination {
      assertIsDispatchThread()

      assert(users.containsKey(clientId)) { clientId.value }
      LOG.info("User has been unregistered: $userName, ${clientId.value}")
      occupiedColorBuckets.remove(userColor)
      myUsers.remove(clientId)
      myUserProperties.remove(userId)
      myFollowers.remove(clientId)
      // Iterates over a copy because entries are removed inside the loop.
      for ((follower, followed) in followers.toList()) {
        if (followed == clientId) {
          myFollowers.remove(follower)
        }
      }
    }
  }

  fun getUser(clientId: ClientId): RdUserModel {
    assertIsDispatchThread()

    return users[clientId] ?: error("$clientId")
  }

  fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
    assertIsDispatchThread()
    return userProperties[rdUserId]
  }

  @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
  fun getUserProperties(clientId: ClientId): RdUserProperties {
    assertIsDispatchThread()
    return userProperties[RdUserId(clientId.value)] ?: error("$clientId")
  }

  fun registerFollower(who: ClientId, whom: ClientId) {
    assertIsDispatchThread()

    assert(who != whom) { "$who" }
    val whoUser = getUser(who)
    val whomUser = getUser(whom)

    LOG.info("${whoUser.name}, $who follows ${whomUser.name}, $whom")
    // If B already follows C and A asks to follow B, A is first set to follow B and then moved to
    // C. The subclass is then told (C, A, B's model). If B already follows A, A simply follows B,
    // which gives full sync. Only one hop is redirected.
    val otherFollower = followers[whom]
    myFollowers[who] = whom
    if (otherFollower == null || otherFollower == who) return
    myFollowers[who] = otherFollower

    onFollowingRetargeted(otherFollower, who, whomUser)
  }

  fun unregisterFollower(who: ClientId) {
    assertIsDispatchThread()

    val whoUser = getUser(who)
    LOG.info("${whoUser.name}, $who isn't following anymore")
    myFollowers.remove(who)
  }

  fun isHostFollowingClient(whom: ClientId): Boolean = isFollowing(ClientId.localId, whom)

  fun isClientFollowingHost(who: ClientId): Boolean = isFollowing(who, ClientId.localId)

  /**
   * Checks the direct relation only, and is false when who follows nobody; ClientId.localId is the
   * host here.
   */
  fun isFollowing(who: ClientId, whom: ClientId): Boolean = followers[who] == whom

  /**
   * True only when each user follows the other, the case that registerFollower allows without
   * redirecting.
   */
  fun isFullSyncBetween(user1: ClientId, user2: ClientId): Boolean = isFollowing(user1, user2)
                                                                     && isFollowing(user2, user1)

  fun isFullSyncBetweenHostAndClient(client: ClientId): Boolean =
    isFollowing(ClientId.localId, client) && isFollowing(client, ClientId.localId)

  /**
   * Scans every follower entry, so the cost grows with the number of followers.
   */
  fun getFollowers(whom: ClientId): List<ClientId> =
    followers
      .entries
      .filter { (_, followed) -> followed == whom }
      .map { (who, _) -> who }
      .toList()

  fun getFollowersWithoutHost(whom: ClientId): List<ClientId> = getFollowers(whom).filter { it != ClientId.localId }.toList()

  companion object {
    private val LOG = Logger.getInstance(FollowMeManager::class.java)

    fun getInstance(project: Project): FollowMeManager = project.service()
  }
}
