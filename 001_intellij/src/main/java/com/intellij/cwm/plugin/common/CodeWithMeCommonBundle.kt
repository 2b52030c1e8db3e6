/*
 * Gives the common localized texts: message looks a key up in the bundle and fills in its
 * parameters.
 */
package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

private const val BUNDLE = "messages.CodeWithMeCommonBundle"

object CodeWithMeCommonBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
