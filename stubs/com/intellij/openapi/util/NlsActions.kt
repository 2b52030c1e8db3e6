// Stand-in for the host platform's localization markers of action texts.
package com.intellij.openapi.util

class NlsActions {
  annotation class ActionText
}
