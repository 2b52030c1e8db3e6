/*
 * Adapts the shared completion relevance model provider to PHP: subclasses supply only the
 * resource and model directory names, and the language id passed up is always PHP's.
 */
package com.intellij.fullLine.php.relevance.models

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider
import com.jetbrains.php.lang.PhpLanguage

open class PhpRelevanceModelProvider(
  resourceDirectory: String,
  modelDirectory: String,
) : MLCompletionRelevanceModelProvider(PhpLanguage.INSTANCE.id,
                                       resourceDirectory,
                                       modelDirectory) {
  /**
   * Checks equality with the PHP singleton, so every other Language instance returns false.
   */
  override fun isLanguageSupported(language: Language): Boolean {
    return language == PhpLanguage.INSTANCE
  }
}
