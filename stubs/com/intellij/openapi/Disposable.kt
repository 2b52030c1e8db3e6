// Stand-in for the host platform's Disposable.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
