// Replacement for the reactive library's collection helper, written from the plugins' calls.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

/** Adds a value that is not there yet and removes it when the lifetime ends. */
fun <T> MutableCollection<T>.addUnique(lifetime: Lifetime, value: T) {
  require(value !in this) { "Already added: $value" }
  add(value)
  lifetime.onTermination { remove(value) }
}
