// Stand-in for the host platform's data context built from given values.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey

object SimpleDataContext {
  @JvmStatic
  fun builder(): Builder = Builder()

  class Builder {
    private val values = HashMap<String, Any?>()

    fun <T> add(key: DataKey<T>, value: T?): Builder = apply { values[key.name] = value }

    fun build(): DataContext = DataContext { values[it] }
  }
}
