package com.intellij.cwm.plugin.common.telephony

/**
 * Opens the call window if the call is not in the browser.
 */
class OpenCallWindowIfNotInBrowser(private val session: TelephonySession) {
  suspend operator fun invoke() {
    if (!session.isCallInBrowser.value) {
      OpenCallWindowAction.openCallWindow(session.project)
    }
  }
}
