/*
 * Checks the two PHP inline filter model providers: which language they accept and which
 * directories each version loads.
 */
package com.intellij.fullLine.php.relevance.models

import com.intellij.lang.Language
import com.jetbrains.php.lang.PhpLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PhpRelevanceModelProviderTest {
  @Test
  fun `only PhpLanguage itself is supported`() {
    val provider = PhpInlineFilterModelProvider()
    assertTrue(provider.isLanguageSupported(PhpLanguage.INSTANCE))
    // Another Language carrying PHP's id is refused, so support is decided by the instance rather
    // than the id.
    assertFalse(provider.isLanguageSupported(Language(PhpLanguage.INSTANCE.id)))
    assertEquals(PhpLanguage.INSTANCE.id, provider.languageId)
  }

  @Test
  fun `each provider loads its own directories`() {
    val v1 = PhpInlineFilterModelProvider()
    val v2 = PhpInlineFilterModelProviderV2()
    assertEquals("php_inline_filter_model_features" to "php_inline_filter_model", v1.resourceDirectory to v1.modelDirectory)
    // The V2 provider's directory names differ only by the _v2 suffix.
    assertEquals("php_inline_filter_model_features_v2" to "php_inline_filter_model_v2", v2.resourceDirectory to v2.modelDirectory)
  }
}
