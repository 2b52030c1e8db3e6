// Stand-in for the host platform's coroutine helpers of the remote-development bridge.
package com.intellij.openapi.rd.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object RdCoroutineHost {
  @Volatile
  var initialized = false
    private set

  fun init() {
    initialized = true
  }
}

fun CoroutineScope.launchChildBackground(action: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Default, block = action)
