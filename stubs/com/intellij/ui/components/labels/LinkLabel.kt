// Stand-in for the host platform's link label: a label that tells its listener when clicked.
package com.intellij.ui.components.labels

import java.awt.Cursor
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

fun interface LinkListener {
  fun linkSelected(source: LinkLabel, data: Any?)
}

class LinkLabel(text: String, icon: Icon?, listener: LinkListener) : JLabel(text, icon, LEADING) {
  init {
    cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) = listener.linkSelected(this@LinkLabel, null)
    })
  }
}
