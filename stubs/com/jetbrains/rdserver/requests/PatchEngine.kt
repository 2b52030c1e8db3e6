// Stand-in for the remote-development server's patch engine: here nothing is waiting to be applied.
package com.jetbrains.rdserver.requests

suspend fun awaitPatchEngine() {}
