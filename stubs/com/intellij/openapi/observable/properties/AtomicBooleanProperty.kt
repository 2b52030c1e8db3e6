// Stand-in for the host platform's observable properties of the UI DSL.
package com.intellij.openapi.observable.properties

import java.util.concurrent.CopyOnWriteArrayList

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)
}

class AtomicBooleanProperty(initial: Boolean) : ObservableProperty<Boolean> {
  @Volatile
  private var value = initial
  private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

  override fun get(): Boolean = value

  fun set(newValue: Boolean) {
    if (value == newValue) return
    value = newValue
    listeners.forEach { it(newValue) }
  }

  override fun afterChange(listener: (Boolean) -> Unit) {
    // Listeners added here are never removed; the platform's property also accepts a parent
    // disposable that unregisters them.
    listeners.add(listener)
  }
}
