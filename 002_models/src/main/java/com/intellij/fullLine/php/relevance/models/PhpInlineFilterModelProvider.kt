/*
 * Plugs the first PHP inline filter feature and model directory names into the PHP relevance
 * provider.
 */
package com.intellij.fullLine.php.relevance.models

class PhpInlineFilterModelProvider : PhpRelevanceModelProvider("php_inline_filter_model_features",
                                                               "php_inline_filter_model")
