// Stand-in for the host platform's logger, writing to java.util.logging under the class's name.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val logger: java.util.logging.Logger) {
  val isDebugEnabled: Boolean get() = logger.isLoggable(Level.FINE)

  val isTraceEnabled: Boolean get() = logger.isLoggable(Level.FINEST)

  fun trace(message: String) = log(Level.FINEST, message)

  fun debug(message: String) = log(Level.FINE, message)

  fun info(message: String) = log(Level.INFO, message)

  fun warn(message: String, t: Throwable? = null) = log(Level.WARNING, message, t)

  /**
   * This only logs at SEVERE, unlike the host platform, which also reports the error to the IDE as
   * an error.
   */
  fun error(message: String, t: Throwable? = null) = log(Level.SEVERE, message, t)

  fun error(t: Throwable) = error(t.toString(), t)

  private fun log(level: Level, message: String, t: Throwable? = null) = logger.logp(level, logger.name, null, message, t)

  companion object {
    @JvmStatic
    fun getInstance(aClass: Class<*>): Logger = Logger(java.util.logging.Logger.getLogger(aClass.name))
  }
}

inline fun Logger.debug(lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage())
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}
