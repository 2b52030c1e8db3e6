/*
 * Paints the whole component as one solid rectangle in its background color, after the default
 * painting runs.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.openapi.rd.fill2DRect
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import javax.swing.JComponent

internal class BorderLine : JComponent() {
  override fun paint(g: Graphics) {
    super.paint(g)

    val rect = Rectangle(0, 0, width, height)
    (g as Graphics2D).fill2DRect(rect, background)
  }
}
