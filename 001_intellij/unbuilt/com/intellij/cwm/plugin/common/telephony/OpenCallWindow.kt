package com.intellij.cwm.plugin.common.telephony

/**
 * Always opens the call window.
 */
class OpenCallWindow(private val session: TelephonySession) {
  suspend operator fun invoke() {
    OpenCallWindowAction.openCallWindow(session.project)
  }
}
