// Stand-in for the host platform's editor ids, by which the frontend names a backend editor.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory

data class EditorId(val id: Int)

fun EditorId.findEditorOrNull(): Editor? = EditorFactory.getInstance().findEditor(this)
