/*
 * Tests the backend inline completion API against an opened project, an editor holding a small
 * Kotlin file, and three registered providers. Each test calls the API service and then checks one
 * of three things: the signed suggestion, the session alive in the editor, or the events the
 * backend streams for that editor. The providers are registered in field initializers, so each
 * test instance registers them again. Teardown disposes them, releases the editor and closes the
 * project.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BackendInlineCompletionRemoteApiTest {
  private val project = ProjectManager.openProject("completion")
  private val editor = EditorFactory.getInstance().openEditor(project, "Main.kt", "fun main() {\n}\n")
  private val api = service<BackendInlineCompletionRemoteApi>()
  /**
   * The disabled provider comes first, so a "first" answer shows that a disabled provider is
   * skipped and the earliest enabled one answers. Each registration result is kept so that
   * tearDown can dispose it.
   */
  private val providers = listOf(provider(enabled = false, "never"), provider(enabled = true, "first"), provider(enabled = true, "second"))
    .map { InlineCompletionProvider.EP_NAME.registerExtension(it) }

  private fun provider(enabled: Boolean, text: String) = object : InlineCompletionProvider {
    override fun isEnabled(request: InlineCompletionRequest) = enabled
    override suspend fun getSuggestion(request: InlineCompletionRequest) = InlineCompletionSuggestion(text)
  }

  @AfterEach
  fun tearDown() {
    providers.forEach { it.dispose() }
    EditorFactory.getInstance().releaseEditor(editor)
    ProjectManager.closeProject(project)
  }

  /**
   * The document's modification stamp, cut to Int. Any edit to the document changes it, so a value
   * read before an edit no longer matches.
   */
  private val version get() = editor.document.modificationStamp.toInt()

  /**
   * Asks for a suggestion so the backend opens a session with this id in the editor, and throws
   * the suggestion away. The returned id is then passed to the hide and tooltip calls.
   */
  private suspend fun startSession(id: Long): InlineCompletionSessionId {
    api.getBackendSuggestion(InlineCompletionRequestRpc(editor.id, InlineCompletionSessionId(id), 0), version)
    return InlineCompletionSessionId(id)
  }

  @Test
  fun `a request on the current version gets the first suggestion signed with its session`() = runBlocking {
    val sessionId = InlineCompletionSessionId(1)
    assertEquals(SignedInlineCompletionSuggestionRpc(editor.id, sessionId, "first"),
                 api.getBackendSuggestion(InlineCompletionRequestRpc(editor.id, sessionId, 0), version))

    // The version is read before setText, so the request below carries a stamp the document no
    // longer has and gets null.
    val staleVersion = version
    editor.document.setText("fun main() {}")
    assertNull(api.getBackendSuggestion(InlineCompletionRequestRpc(editor.id, InlineCompletionSessionId(2), 0), staleVersion))
    // No editor has id -1, so the request gets null rather than a suggestion.
    assertNull(api.getBackendSuggestion(InlineCompletionRequestRpc(EditorId(-1), InlineCompletionSessionId(3), 0), version))
  }

  @Test
  fun `hiding from the frontend ends the session and tells the frontend`() = runBlocking {
    val sessionId = startSession(1)
    api.hideFromFrontend(editor.id, sessionId, FinishType.ESCAPE_PRESSED)

    // Null here means the editor holds either no session or one with a different id.
    assertNull(InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId))
    // take(1) ends the collection after one event, so toList returns without waiting for the flow
    // to complete.
    assertEquals(listOf(InlineCompletionBackendEvent.Hide(sessionId, FinishType.ESCAPE_PRESSED)),
                 api.getBackendEvents(editor.id).take(1).toList())
  }

  @Test
  fun `a tooltip action sees the session's project, editor and file`() = runBlocking {
    val sessionId = startSession(1)
    var seen: List<Any?> = emptyList()
    // The action receives a DataContext. It records project, editor and PSI file in that order to
    // compare with the session's.
    api.invokeTooltipAction(editor.id, sessionId) { context ->
      seen = listOf(context.getData(CommonDataKeys.PROJECT), context.getData(CommonDataKeys.EDITOR), context.getData(CommonDataKeys.PSI_FILE))
    }
    assertEquals(listOf(project, editor, editor.file), seen)
  }

  @Test
  fun `the editor's events arrive in order, an unknown editor has none`() = runBlocking {
    val first = startSession(1)
    api.hideFromFrontend(editor.id, first, FinishType.SELECTED)
    // A second hide of a session that has already ended sends no event, so TYPED is missing from
    // the expected list below.
    api.hideFromFrontend(editor.id, first, FinishType.TYPED)
    val second = startSession(2)
    api.hideFromFrontend(editor.id, second, FinishType.INVALIDATED)

    assertEquals(listOf(InlineCompletionBackendEvent.Hide(first, FinishType.SELECTED), InlineCompletionBackendEvent.Hide(second, FinishType.INVALIDATED)),
                 api.getBackendEvents(editor.id).take(2).toList())
    // For an unknown editor the flow finishes empty, so toList returns at once.
    assertEquals(emptyList<InlineCompletionBackendEvent>(), api.getBackendEvents(EditorId(-1)).toList())
  }
}
