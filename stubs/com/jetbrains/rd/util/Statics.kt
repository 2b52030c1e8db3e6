// Replacement for the reactive library's static instances: a stack of values for each type.
package com.jetbrains.rd.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

interface ILoggerFactory

class Statics<T : Any> private constructor() {
  private val stack = CopyOnWriteArrayList<T>()

  val value: T? get() = stack.lastOrNull()

  fun push(value: T) {
    stack.add(value)
  }

  companion object {
    private val all = ConcurrentHashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: KClass<T>): Statics<T> = all.getOrPut(type) { Statics<T>() } as Statics<T>
  }
}
