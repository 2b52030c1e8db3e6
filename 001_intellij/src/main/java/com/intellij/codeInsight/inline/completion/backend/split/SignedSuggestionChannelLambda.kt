/*
 * Returns the handler's suggestion flow for a request only when the backend editor's synchronizer
 * reports the version the caller expected; otherwise it returns null.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.jetbrains.rdserver.editors.BackendEditorHost
import kotlinx.coroutines.flow.Flow

internal class SignedSuggestionChannelLambda {
  suspend operator fun invoke(
    request: InlineCompletionRequest,
    expectedEditorVersion: Int,
    handler: BackendInlineCompletionHandler,
    sessionId: InlineCompletionSessionId
  ): Flow<SignedInlineCompletionSuggestion>? {
    val synchronizer = BackendEditorHost.getSynchronizer(request.editor)
    // A missing synchronizer makes this comparison null, which also fails the `!= true` check, so
    // both that case and a version mismatch return null.
    if (synchronizer?.isVersionEqualTo(expectedEditorVersion) != true) return null
    return handler.invokeFrontendRequest(sessionId, request)
  }
}
