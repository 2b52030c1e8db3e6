// Stand-in for the remote-development server's editor host: an editor's version is its document's.
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Editor

object BackendEditorHost {
  class Synchronizer(private val editor: Editor) {
    fun isVersionEqualTo(version: Int): Boolean = editor.document.modificationStamp == version.toLong()
  }

  fun getSynchronizer(editor: Editor): Synchronizer? = Synchronizer(editor)
}
