/*
 * Keeps a thread-safe count of connected guests, raised and lowered by the connect and disconnect
 * calls.
 */
package com.intellij.cwm.plugin.statistics

import java.util.concurrent.atomic.AtomicInteger

/** Counts the guests of the project's session. */
class CwmSessionStatisticsManager {
  private val guests = AtomicInteger()

  val currentGuestsCount: Int get() = guests.get()

  fun guestConnected() {
    guests.incrementAndGet()
  }

  fun guestDisconnected() {
    // The count is not clamped at zero, so unmatched disconnects take it below zero.
    guests.decrementAndGet()
  }
}
