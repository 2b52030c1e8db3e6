// Stand-in for the host platform's UI colours and its way onto the dispatch thread.
package com.intellij.util.ui

import java.awt.Color
import java.awt.EventQueue

object UIUtil {
  @JvmStatic
  fun getLabelInfoForeground(): Color = Color.GRAY

  /** Runs [runnable] now on the dispatch thread, or later on it from any other thread. */
  @JvmStatic
  fun invokeLaterIfNeeded(runnable: Runnable) = if (EventQueue.isDispatchThread()) runnable.run() else EventQueue.invokeLater(runnable)
}
