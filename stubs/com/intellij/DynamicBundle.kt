// Stand-in for the host platform's message bundles: a key the bundle does not hold comes back as itself.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

abstract class DynamicBundle(private val path: String) {
  fun getMessage(key: String, vararg params: Any): String {
    val pattern = try {
      ResourceBundle.getBundle(path).getString(key)
    }
    catch (e: MissingResourceException) {
      return key
    }
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }
}
