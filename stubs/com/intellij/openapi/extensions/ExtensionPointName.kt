// Stand-in for the host platform's extension points: the extensions the host has registered.
package com.intellij.openapi.extensions

import com.intellij.openapi.Disposable
import java.util.concurrent.CopyOnWriteArrayList

class ExtensionPointName<T : Any>(val name: String) {
  private val extensions = CopyOnWriteArrayList<T>()

  val extensionList: List<T> get() = extensions.toList()

  /** Registers the extension until the returned handle is disposed. */
  fun registerExtension(extension: T): Disposable {
    extensions.add(extension)
    return Disposable { extensions.remove(extension) }
  }
}
