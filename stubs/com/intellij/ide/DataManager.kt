// Stand-in for the host platform's data manager: the data context of a component.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import java.awt.Component

class DataManager private constructor() {
  fun getDataContext(component: Component?): DataContext = DataContext { if (it == "contextComponent") component else null }

  companion object {
    private val instance = DataManager()

    @JvmStatic
    fun getInstance(): DataManager = instance
  }
}
