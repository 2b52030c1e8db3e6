// Stand-in for the remote-development platform's name of a signed-in user.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.platform.codeWithMe.connection.wire.UserSession

fun getUserMoniker(userSession: UserSession): String = userSession.displayName
