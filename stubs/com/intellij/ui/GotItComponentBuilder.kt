// Stand-in for the host platform's "got it" balloon: a header, a text with links, in a Swing popup menu.
package com.intellij.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonBuilder
import com.intellij.ui.awt.RelativePoint
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPopupMenu

class GotItTextBuilder {
  internal val links = LinkedHashMap<String, () -> Unit>()

  fun link(text: String, action: () -> Unit): String {
    links[text] = action
    return text
  }
}

class GotItComponentBuilder(textSupplier: GotItTextBuilder.() -> String) {
  private val textBuilder = GotItTextBuilder()
  private val text = textBuilder.textSupplier()
  private var header = ""
  private var showButton = true

  fun withHeader(header: String) = apply { this.header = header }

  fun showButton(show: Boolean) = apply { showButton = show }

  fun build(project: Project, additionalSettings: BalloonBuilder.() -> Unit): Balloon {
    val settings = BalloonBuilder().apply(additionalSettings)
    val popup = JPopupMenu()
    popup.add(JLabel(header))
    popup.add(JLabel(text))
    for ((linkText, action) in textBuilder.links) {
      popup.add(JButton(linkText).apply {
        addActionListener {
          action()
          if (settings.hideOnLinkClick) popup.isVisible = false
        }
      })
    }
    if (showButton) popup.add(JButton("Got It").apply { addActionListener { popup.isVisible = false } })
    return object : Balloon {
      override fun show(target: RelativePoint, position: Balloon.Position) {
        // Any position other than below puts the popup at the target point itself, whereas the
        // platform's balloon places itself above, left or right of the target to match the
        // position.
        val y = if (position == Balloon.Position.below) target.originalPoint.y + target.originalComponent.height else target.originalPoint.y
        popup.show(target.originalComponent, target.originalPoint.x, y)
      }

      override fun hide() {
        popup.isVisible = false
      }
    }
  }
}
