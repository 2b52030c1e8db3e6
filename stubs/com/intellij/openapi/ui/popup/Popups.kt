// Stand-in for the host platform's popups and balloons, shown as Swing popup menus.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.ui.awt.RelativePoint
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

interface Balloon {
  enum class Position { below, above, atLeft, atRight }

  fun show(target: RelativePoint, position: Position)

  fun hide()
}

class BalloonBuilder {
  var hideOnClickOutside = false
  var showCallout = true
  var hideOnLinkClick = false

  fun setHideOnClickOutside(value: Boolean) = apply { hideOnClickOutside = value }

  fun setShowCallout(value: Boolean) = apply { showCallout = value }

  fun setHideOnLinkClick(value: Boolean) = apply { hideOnLinkClick = value }
}

interface ListPopup {
  fun show(point: RelativePoint)
}

class ListSeparator(val text: String? = null)

/** A popup menu: the title, then one item a child of the group. */
class JBPopupFactory private constructor() {
  enum class ActionSelectionAid { NUMBERING, MNEMONICS }

  /**
   * The selection aid and showDisabledActions are ignored here, unlike the host platform, which
   * numbers or marks the items and can show disabled actions.
   */
  fun createActionGroupPopup(
    title: String?,
    actionGroup: ActionGroup,
    dataContext: DataContext,
    selectionAidMethod: ActionSelectionAid?,
    showDisabledActions: Boolean,
  ): ListPopup = object : ListPopup {
    override fun show(point: RelativePoint) {
      val menu = JPopupMenu(title)
      if (title != null) menu.add(JLabel(title))
      for (action in actionGroup.getChildren(null)) {
        menu.add(JMenuItem(action.templateText)).addActionListener { action.actionPerformed(AnActionEvent(dataContext, "popup")) }
      }
      menu.show(point.originalComponent, point.originalPoint.x, point.originalPoint.y)
    }
  }

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic
    fun getInstance(): JBPopupFactory = instance
  }
}
