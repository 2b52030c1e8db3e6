/*
 * Serves the backend side of inline-completion calls from the frontend: fetching one signed
 * suggestion for a request, hiding a session, running a tooltip action on a session, and handing
 * out an editor's backend event flow. Each public method runs its body through
 * logAndIgnoreExceptions, so a thrown exception is logged and replaced by null, Unit or an empty
 * flow. Editor work runs on the EDT dispatcher. When the editor, the alive session or the handler
 * cannot be found, a lookup helper writes a trace line and the call returns early, so stale ids
 * make the call do nothing. Trace messages come from stored entries that are decoded on first use
 * and cached in the companion object.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine
import fleet.rpc.core.RpcFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promises

internal class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {

  override suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc? {
    return logAndIgnoreExceptions(defaultValue = null) {
      // The patch engine is awaited before the request is converted, so everything below runs
      // after that wait; a request that fails to convert is traced and yields null.
      awaitPatchEngine()
      val request = requestRpc.fromRpc() ?: run {
        LOG.trace {
          decodeString(679018289, 678996775, 53875390762721L.toInt()) + requestRpc +
          decodeString(679018288, -679000355, 53875390762721L.toInt())
        }
        return@logAndIgnoreExceptions null
      }
      // The session id comes from the raw RPC request rather than the converted one, and is passed
      // as is to the suggestion channel.
      val session = requestRpc.sessionId
      val handler = BackendInlineCompletionHandler.getOrNullLogging(request.editor) ?: return@logAndIgnoreExceptions null
      // The channel is built on the EDT; its result may be null, and that null flows through the
      // safe calls below to a null answer.
      val suggestions = withContext(Dispatchers.EDT) {
        SignedSuggestionChannelLambda()(request, expectedEditorVersion, handler, session)
      }

      // Only the first emitted suggestion is sent: firstOrNull suspends until the flow emits or
      // completes, so an empty flow also gives null.
      return@logAndIgnoreExceptions suggestions?.firstOrNull()?.toRpc(request.editor)
    }
  }

  /**
   * Hides only when the editor, a still-alive session with this id and the editor's backend
   * handler are all found; finishType goes straight to handler.hide with the session's context.
   */
  override suspend fun hideFromFrontend(
    editorId: EditorId,
    sessionId: InlineCompletionSessionId,
    finishType: InlineCompletionUsageTracker.ShownEvents.FinishType,
  ): Unit = logAndIgnoreExceptions(Unit) {
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      val handler = BackendInlineCompletionHandler.getOrNullLogging(editor) ?: return@withContext
      handler.hide(session.context, finishType)
    }
  }

  /**
   * Unlike hiding, no backend handler is needed here; the action runs against a data context built
   * from the found session.
   */
  override suspend fun invokeTooltipAction(
    editorId: EditorId,
    sessionId: InlineCompletionSessionId,
    action: InlineCompletionTooltipAction,
  ): Unit = logAndIgnoreExceptions(Unit) {
    withContext(Dispatchers.EDT) {
      val editor = editorId.findEditorOrNullLogging() ?: return@withContext
      val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
      action.perform(constructDataContextForAction(session))
    }
  }

  /**
   * Only exceptions thrown while creating the flow are caught here; the flow is collected later by
   * the caller, outside this try.
   */
  override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> =
    logAndIgnoreExceptions(RpcFlow.empty()) {
      withContext(Dispatchers.EDT) {
        BackendEventsLambda()(editorId)
      }
    }

  /**
   * The context carries the project, editor and PSI file of the session's request, the three keys
   * the tooltip action can read.
   */
  private fun constructDataContextForAction(session: InlineCompletionSession): DataContext {
    return SimpleDataContext.builder()
      .add(CommonDataKeys.PROJECT, session.request.file.project)
      .add(CommonDataKeys.EDITOR, session.request.editor)
      .add(CommonDataKeys.PSI_FILE, session.request.file)
      .build()
  }

  private fun EditorId.findEditorOrNullLogging(): Editor? {
    return findEditorOrNull() ?: run {
      // The message lambda passed to trace is evaluated only when trace logging is on, so decoding
      // happens only then.
      LOG.trace { decodeString(-122452548, -122430341, 133457641223273L.toInt()) + this@findEditorOrNullLogging }
      null
    }
  }

  private fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(
    editor: Editor,
    sessionId: InlineCompletionSessionId,
  ): InlineCompletionSession? {
    return getAliveSessionWithIdOrNull(editor, sessionId) ?: run {
      LOG.trace {
        decodeString(1414792001, -1414823087, 128053035119255L.toInt()) + sessionId +
        decodeString(1414792000, 1414818565, 128053035119255L.toInt()) + editor
      }
      null
    }
  }

  private fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
    return getOrNull(editor) ?: run {
      LOG.trace { decodeString(-2041383713, -2041388099, 66681408668935L.toInt()) + editor }
      null
    }
  }

  /**
   * Being inline lets the block call suspend functions such as awaitPatchEngine and withContext,
   * and lets callers use return@logAndIgnoreExceptions as an early exit with a value.
   */
  private inline fun <T> logAndIgnoreExceptions(defaultValue: T, block: () -> T): T {
    return try {
      block()
    } catch (e: Throwable) {
      Promises.errorIfNotMessage(LOG, e)
      defaultValue
    }
  }

  companion object {
    // Substitution table used to derive the initial keys of a stored message.
    private val KEY_TABLE = intArrayOf(
      73, 97, 239, 193, 62, 200, 163, 139, 144, 241, 8, 105, 71, 5, 93, 37,
      230, 91, 240, 224, 57, 156, 160, 141, 145, 23, 39, 205, 212, 166, 185, 25,
      180, 157, 253, 2, 13, 82, 238, 89, 190, 0, 154, 122, 155, 213, 84, 128,
      225, 100, 210, 110, 201, 125, 72, 18, 66, 61, 38, 77, 106, 36, 202, 28,
      252, 59, 237, 129, 114, 164, 150, 47, 6, 90, 221, 236, 187, 135, 209, 235,
      64, 174, 133, 244, 204, 4, 169, 250, 219, 247, 118, 168, 17, 170, 211, 226,
      48, 76, 131, 35, 178, 78, 196, 194, 123, 242, 167, 153, 222, 188, 56, 81,
      208, 27, 116, 113, 11, 229, 40, 33, 189, 50, 24, 216, 171, 31, 173, 255,
      179, 192, 243, 146, 94, 111, 214, 152, 87, 63, 121, 245, 181, 117, 246, 232,
      182, 58, 158, 162, 102, 46, 55, 191, 10, 138, 49, 108, 69, 176, 32, 65,
      115, 52, 161, 9, 45, 228, 199, 175, 184, 44, 149, 29, 42, 136, 109, 251,
      101, 143, 177, 137, 195, 206, 220, 51, 98, 227, 254, 14, 15, 86, 186, 231,
      124, 22, 95, 96, 198, 92, 215, 233, 75, 112, 140, 54, 53, 142, 132, 99,
      107, 70, 234, 159, 207, 85, 30, 43, 34, 103, 249, 197, 119, 148, 203, 172,
      83, 130, 68, 19, 67, 21, 88, 3, 16, 80, 20, 217, 60, 248, 127, 223,
      26, 218, 134, 74, 79, 126, 165, 120, 104, 147, 7, 12, 183, 1, 41, 151,
    )

    /**
     * Built once, when the companion object is initialised; slots that no entry fills stay null.
     */
    private val packedStrings: Array<String?> = unpackStrings()

    /**
     * Cache parallel to packedStrings: a slot is filled the first time decodeString handles that
     * index and reused afterwards.
     */
    private val decodedStrings = arrayOfNulls<String>(10)

    private val LOG: Logger = Logger.getInstance(BackendInlineCompletionRemoteApiImpl::class.java)

    // Splits the packed blocks into their entries; each entry after the first is preceded by its length.
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(10)
      val roundKeys = intArrayOf(101, 31, 16, 79, 122, 3, 100)
      var count = 0
      val blocks = listOf(Triple("", 28, 107), Triple("", 41, 13))
      for ((data, firstLength, blockKey) in blocks) {
        if (data.isEmpty()) continue
        var length = firstLength
        var start = 0
        while (true) {
          // With firstLength 28, the first entry is chars 0 to 27; the char at 28 gives the next
          // entry's length, and that entry starts at 29.
          val chars = data.substring(start, start + length).toCharArray()
          for (j in chars.indices) {
            // The round key cycles every seven characters and restarts at j = 0 for each entry;
            // count keeps growing across blocks, so all blocks together must give at most ten
            // entries.
            chars[j] = (chars[j].code xor (blockKey xor roundKeys[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          start += length
          if (start >= data.length) break
          length = data[start].code
          start++
        }
      }
      return strings
    }

    // Decodes a stored message once and caches it.
    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of id xor seed xor the constant are kept; the result must fall inside
      // the ten slots or the array access throws.
      val index = (id xor seed xor 0xffffb1d0.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      // An index with no stored entry gives an empty string, which is not cached.
      val chars = packedStrings[index]?.toCharArray() ?: return ""
      // The first stored character picks a shift from KEY_TABLE that both starting keys share.
      val shift = KEY_TABLE[chars[0].code and 0xff]
      val mixedKey = key xor seed
      // The low byte of key xor seed, less the shift, wrapped into 0..255, starts the
      // even-position key; for example a low byte of 5 and a shift of 9 give -4 + 256 = 252.
      var evenKey = (mixedKey and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The second byte of the mixed key, found the same way, starts the odd-position key.
      var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right three bits within a byte and then xored with the character
          // just decoded, so each even position depends on all even positions before it; odd
          // positions do the same with their own key.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
