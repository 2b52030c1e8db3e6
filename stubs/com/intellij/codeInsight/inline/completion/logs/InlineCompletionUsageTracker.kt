// Stand-in for the host platform's inline completion usage tracker: how a shown suggestion ended.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { SELECTED, ESCAPE_PRESSED, TYPED, INVALIDATED, OTHER }
  }
}
