// Stand-in for the remote-development model's helper of hidden method references. It resolves
// nothing: the method table is hidden, so every lookup throws NoSuchMethodException, and the
// jobs that go through it stop there.
package com.jetbrains.codeWithMe.model

import java.lang.reflect.Method

object ReflectionHelper {
  @JvmStatic
  fun packArguments(vararg arguments: Any?): Array<Any?> = arrayOf(*arguments)

  @JvmStatic
  fun getArguments(): Array<Any?> = emptyArray()

  @JvmStatic
  fun findMethod(key: Long, seed: Long): Method = throw NoSuchMethodException("Hidden method reference $key")

  @JvmStatic
  fun getMethod(key: Long, seed: Long): Method = throw NoSuchMethodException("Hidden method reference $key")
}
