// Stand-in for the host platform's inline completion sessions: at most one alive session an editor.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

data class InlineCompletionSessionId(val id: Long)

class InlineCompletionSession private constructor(
  val id: InlineCompletionSessionId,
  val request: InlineCompletionRequest,
  val context: InlineCompletionContext,
) {
  companion object {
    private val KEY = Key.create<InlineCompletionSession>("inline.completion.session")

    fun getOrNull(editor: Editor): InlineCompletionSession? = editor.getUserData(KEY)

    /** Starts a session for the request in its editor, in place of the one alive there. */
    fun init(id: InlineCompletionSessionId, request: InlineCompletionRequest): InlineCompletionSession =
      InlineCompletionSession(id, request, InlineCompletionContext(request.editor)).also { request.editor.putUserData(KEY, it) }

    fun remove(editor: Editor) = editor.putUserData(KEY, null)
  }
}
