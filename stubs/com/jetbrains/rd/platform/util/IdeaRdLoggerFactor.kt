// Stand-in for the host platform's logger factory for the reactive library.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.util.ILoggerFactory

object IdeaRdLoggerFactor : ILoggerFactory
