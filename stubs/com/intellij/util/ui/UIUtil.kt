// Stand-in for the host platform's UI colours.
package com.intellij.util.ui

import java.awt.Color

object UIUtil {
  @JvmStatic
  fun getLabelInfoForeground(): Color = Color.GRAY
}
