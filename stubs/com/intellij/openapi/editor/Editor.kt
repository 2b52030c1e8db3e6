// Stand-in for the host platform's editors: an editor shows a document of a file of a project;
// opening one tells the plugins' editor factory listeners.
package com.intellij.openapi.editor

import com.intellij.openapi.application.PluginDescriptors
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

class Document(text: String) {
  var text: String = text
    private set

  /** Grows with every change: the document's version. */
  var modificationStamp: Long = 0
    private set

  /**
   * No write action is needed here, unlike the host platform, which requires one for changing a
   * document.
   */
  fun setText(newText: String) {
    text = newText
    modificationStamp++
  }
}

class Editor internal constructor(val id: EditorId, val project: Project, val file: PsiFile, val document: Document) {
  private val userData = ConcurrentHashMap<Key<*>, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T> getUserData(key: Key<T>): T? = userData[key] as T?

  fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
  }

  override fun toString(): String = "Editor(${file.name})"
}

fun interface EditorFactoryListener {
  fun editorCreated(editor: Editor)
}

class EditorFactory private constructor() {
  private val editors = ConcurrentHashMap<EditorId, Editor>()
  private var nextId = 0

  fun findEditor(id: EditorId): Editor? = editors[id]

  fun openEditor(project: Project, fileName: String, text: String): Editor {
    val editor = Editor(EditorId(synchronized(this) { ++nextId }), project, PsiFile(project, fileName), Document(text))
    editors[editor.id] = editor
    for (listener in PluginDescriptors.instances("editorFactoryListener")) {
      (listener as EditorFactoryListener).editorCreated(editor)
    }
    return editor
  }

  /**
   * This only forgets the editor, unlike the host platform, which also tells the listeners that it
   * was released.
   */
  fun releaseEditor(editor: Editor) {
    editors.remove(editor.id)
  }

  companion object {
    private val instance = EditorFactory()

    @JvmStatic
    fun getInstance(): EditorFactory = instance
  }
}
