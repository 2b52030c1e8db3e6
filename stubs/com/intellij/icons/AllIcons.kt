// Stand-in for the host platform's icons: small coloured squares, one colour an icon.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/**
 * Every icon here is a 16-pixel square of one colour, unlike the host platform's icons, which are
 * loaded images.
 */
class SquareIcon(private val name: String, private val color: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    g.color = color
    g.fillRect(x, y, iconWidth, iconHeight)
  }

  override fun getIconWidth(): Int = 16

  override fun getIconHeight(): Int = 16

  override fun toString(): String = name
}

object AllIcons {
  object Ide {
    @JvmField
    val External_link_arrow: Icon = SquareIcon("External_link_arrow", Color.BLUE)
  }

  object CodeWithMe {
    @JvmField
    val CwmInvite: Icon = SquareIcon("CwmInvite", Color.GREEN)

    @JvmField
    val CwmPermissionView: Icon = SquareIcon("CwmPermissionView", Color.LIGHT_GRAY)

    @JvmField
    val CwmPermissionEdit: Icon = SquareIcon("CwmPermissionEdit", Color.ORANGE)

    @JvmField
    val CwmPermissionFull: Icon = SquareIcon("CwmPermissionFull", Color.RED)

    @JvmField
    val CwmUser: Icon = SquareIcon("CwmUser", Color.DARK_GRAY)
  }
}
