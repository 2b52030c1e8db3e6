// Stand-in for the host platform's plugin manager: the plugins run from their build, not from sources.
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic
  fun isRunningFromSources(): Boolean = false
}
