// Stand-in for the host platform's coroutine helpers of the remote-development bridge.
package com.intellij.openapi.rd.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The host's coroutine host for the reactive library; the stand-in's coroutines need no setting up. */
object RdCoroutineHost {
  fun init() {}
}

fun CoroutineScope.launchChildBackground(action: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Default, block = action)
