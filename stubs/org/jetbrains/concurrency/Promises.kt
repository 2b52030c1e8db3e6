// Stand-in for the concurrency library's promise helpers.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger

object Promises {
  /** Logs the error; the stand-in has no errors that only carry a message for the user. */
  @JvmStatic
  fun errorIfNotMessage(log: Logger, e: Throwable): Boolean {
    log.error(e)
    return true
  }
}
