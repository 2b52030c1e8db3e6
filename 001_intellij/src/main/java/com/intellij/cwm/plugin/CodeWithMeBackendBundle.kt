/*
 * Gives the backend's localized texts: message looks a key up in the bundle and fills in its
 * parameters.
 */
package com.intellij.cwm.plugin

import com.intellij.DynamicBundle

private const val BUNDLE = "messages.CodeWithMeBackendBundle"

object CodeWithMeBackendBundle : DynamicBundle(BUNDLE) {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
