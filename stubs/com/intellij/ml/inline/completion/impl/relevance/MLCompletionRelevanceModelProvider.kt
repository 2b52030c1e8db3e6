// Stand-in for the ML inline completion plugin's relevance model provider: it keeps the language id
// and the two resource directories, and supports the language with that id.
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.lang.Language

open class MLCompletionRelevanceModelProvider(
  val languageId: String,
  val resourceDirectory: String,
  val modelDirectory: String,
) {
  open fun isLanguageSupported(language: Language): Boolean = language.id == languageId
}
