// Stand-in for the host platform's inline completion API: requests, contexts, providers, suggestions.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

class InlineCompletionRequest(val editor: Editor, val file: PsiFile, val offset: Int)

/** The state of one session in its editor. */
class InlineCompletionContext(val editor: Editor)

class InlineCompletionSuggestion(val text: String)

interface InlineCompletionProvider {
  fun isEnabled(request: InlineCompletionRequest): Boolean

  suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<InlineCompletionProvider>("com.intellij.inline.completion.provider")
  }
}
