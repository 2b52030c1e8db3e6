/*
 * Same PHP relevance provider setup, pointed at the v2 inline filter feature and model
 * directories.
 */
package com.intellij.fullLine.php.relevance.models

class PhpInlineFilterModelProviderV2 : PhpRelevanceModelProvider("php_inline_filter_model_features_v2",
                                                                 "php_inline_filter_model_v2")
