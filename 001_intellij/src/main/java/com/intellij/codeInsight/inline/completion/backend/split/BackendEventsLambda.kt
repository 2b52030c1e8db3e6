/*
 * Resolves an editor id to that editor's backend inline completion handler and returns the
 * handler's event stream as an RPC flow. If either lookup fails, it returns an empty flow.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc

internal class BackendEventsLambda {
  suspend operator fun invoke(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> {
    val editor = editorId.findEditorOrNull() ?: return RpcFlow.empty()
    val handler = BackendInlineCompletionHandler.getOrNull(editor) ?: return RpcFlow.empty()
    return handler.backendEvents.toRpc()
  }
}
