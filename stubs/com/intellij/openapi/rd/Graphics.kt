// Stand-in for the host platform's painting helper.
package com.intellij.openapi.rd

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle

fun Graphics2D.fill2DRect(rect: Rectangle, color: Color) {
  this.color = color
  fill(rect)
}
