/*
 * Hard-hides one inline completion session: it resolves the editor, that editor's alive session
 * with the given id, and the editor's backend handler, then passes the session context and finish
 * type to the handler.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.impl.EditorId

private class HideFromFrontendLambda {
  suspend operator fun invoke(
    api: BackendInlineCompletionRemoteApiImpl,
    editorId: EditorId,
    sessionId: InlineCompletionSessionId,
    finishType: FinishType
  ) {
    // Each lookup goes through the API's logging helper and returns early on null, so the hide
    // runs only when all three resolve.
    val editor = api.findEditorOrNullLogging(editorId) ?: return
    val session = api.getAliveSessionWithIdOrNullLogging(InlineCompletionSession, editor, sessionId) ?: return
    val handler = api.getOrNullLogging(BackendInlineCompletionHandler, editor) ?: return
    handler.hardHide(session.context, finishType)
  }
}
