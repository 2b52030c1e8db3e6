package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactoryListener
import com.intellij.openapi.util.Key
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The backend side of one editor's inline completion: it starts a session for each request of the
 * frontend, gives the suggestions of the host's providers signed with the session id, and tells the
 * frontend through [backendEvents] when a session is hidden.
 */
class BackendInlineCompletionHandler private constructor(private val editor: Editor) {
  private val events = Channel<InlineCompletionBackendEvent>(Channel.UNLIMITED)

  val backendEvents: Flow<InlineCompletionBackendEvent> = events.receiveAsFlow()

  fun invokeFrontendRequest(sessionId: InlineCompletionSessionId, request: InlineCompletionRequest): Flow<SignedInlineCompletionSuggestion> {
    InlineCompletionSession.init(sessionId, request)
    return flow {
      for (provider in InlineCompletionProvider.EP_NAME.extensionList) {
        if (provider.isEnabled(request)) {
          emit(SignedInlineCompletionSuggestion(sessionId, provider.getSuggestion(request)))
        }
      }
    }
  }

  fun hide(context: InlineCompletionContext, finishType: FinishType) {
    val session = InlineCompletionSession.getOrNull(editor)?.takeIf { it.context == context } ?: return
    InlineCompletionSession.remove(editor)
    events.trySend(InlineCompletionBackendEvent.Hide(session.id, finishType))
  }

  /** Installs a handler on each editor the host opens. */
  internal class Installer : EditorFactoryListener {
    override fun editorCreated(editor: Editor) = editor.putUserData(KEY, BackendInlineCompletionHandler(editor))
  }

  companion object {
    private val KEY = Key.create<BackendInlineCompletionHandler>("backend.inline.completion.handler")

    fun getOrNull(editor: Editor): BackendInlineCompletionHandler? = editor.getUserData(KEY)
  }
}
