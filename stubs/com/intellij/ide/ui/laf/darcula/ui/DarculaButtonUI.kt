// Stand-in for the host platform's button look: its client property for the default style.
package com.intellij.ide.ui.laf.darcula.ui

class DarculaButtonUI {
  companion object {
    const val DEFAULT_STYLE_KEY = "JButton.buttonType.default"
  }
}
