// Replacement for the reactive library's lifetimes, written from the plugins' calls: a lifetime runs
// its termination actions, last added first, once it is terminated; nested lifetimes end with it.
package com.jetbrains.rd.util.lifetime

open class Lifetime internal constructor() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  var isAlive: Boolean = true
    private set

  fun onTermination(action: () -> Unit) {
    synchronized(actions) {
      if (isAlive) {
        actions.add(action)
        return
      }
    }
    action()
  }

  fun <T> bracket(opening: () -> T, closing: (T) -> Unit): T {
    val value = opening()
    onTermination { closing(value) }
    return value
  }

  fun createNested(): LifetimeDefinition {
    val nested = LifetimeDefinition()
    val terminateNested: () -> Unit = nested::terminate
    onTermination(terminateNested)
    nested.onTermination { synchronized(actions) { actions.remove(terminateNested) } }
    return nested
  }

  protected fun terminateActions() {
    val toRun = synchronized(actions) {
      if (!isAlive) return
      isAlive = false
      actions.reversed().also { actions.clear() }
    }
    toRun.forEach { it() }
  }

  companion object {
    val Eternal: Lifetime = LifetimeDefinition()
  }
}

class LifetimeDefinition : Lifetime() {
  fun terminate() = terminateActions()
}
