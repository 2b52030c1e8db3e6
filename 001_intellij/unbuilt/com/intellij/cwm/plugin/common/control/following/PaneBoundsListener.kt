package com.intellij.cwm.plugin.common.control.following

import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JComponent
import javax.swing.JLayeredPane

// Keeps the state pane and the border lines attached to the component when it moves or resizes
internal class PaneBoundsListener(
  private val controller: StatePaneController,
  private val component: JComponent,
  private val layeredPane: JLayeredPane,
  private val view: JComponent,
) : ComponentAdapter() {
  override fun componentResized(e: ComponentEvent) {
    update()
  }

  override fun componentMoved(e: ComponentEvent) {
    update()
  }

  private fun update() {
    controller.updatePaneBounds(component, layeredPane, view)
    controller.updateBorderBounds(component, layeredPane)
  }
}
