package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.reactive.IProperty

/** A user with its connection state. */
class ConnectableUser(val user: RdUserModel, val connected: IProperty<Boolean>)

/** Whether the user is the local client. */
val RdUserModel.isMe: Boolean get() = userId.clientIdValue == ClientId.localId.value

/** The session's host among the other users, if it is not me. */
val UserManager.host: RdUserModel? get() = users.firstOrNull { it.isHost }

fun RdUserModel.getClientId(): ClientId = ClientId(userId.clientIdValue)
