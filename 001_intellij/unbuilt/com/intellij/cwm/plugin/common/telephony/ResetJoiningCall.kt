package com.intellij.cwm.plugin.common.telephony

/**
 * If a call is being joined, marks the conference as joined and clears the joining call flag.
 */
class ResetJoiningCall(private val session: TelephonySession) {
  suspend operator fun invoke() {
    val joiningCall = session.joiningCall
    if (joiningCall.value) {
      session.conferenceJoined.set(true)
      session.joiningCall.set(false)
    }
  }
}
