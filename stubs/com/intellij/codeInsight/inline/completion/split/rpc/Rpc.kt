// Stand-in for the host platform's RPC forms of inline completion requests and suggestions.
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull

data class InlineCompletionRequestRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId, val offset: Int)

data class SignedInlineCompletionSuggestionRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId, val text: String)

/** The request on the backend, or null when its editor is not open here. */
fun InlineCompletionRequestRpc.fromRpc(): InlineCompletionRequest? =
  editorId.findEditorOrNull()?.let { InlineCompletionRequest(it, it.file, offset) }

fun SignedInlineCompletionSuggestion.toRpc(editor: Editor): SignedInlineCompletionSuggestionRpc =
  SignedInlineCompletionSuggestionRpc(editor.id, sessionId, suggestion.text)
