// Stand-in for the host platform's UI DSL: a panel of rows, each row a line of cells, in Swing.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.ui.dsl.gridLayout.UnscaledGaps
import java.awt.Dimension
import java.awt.event.ActionEvent
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.border.EmptyBorder

interface Align {
  companion object {
    val FILL: Align = AlignX.FILL
  }
}

enum class AlignX : Align { LEFT, CENTER, RIGHT, FILL }

class Cell<T : JComponent>(val component: T) {
  fun align(align: Align): Cell<T> = apply {
    // Only AlignX.FILL has an effect here, by widening the maximum width; LEFT, CENTER and RIGHT
    // change nothing, whereas the platform's UI DSL places the cell by them.
    if (align == AlignX.FILL) component.maximumSize = Dimension(Int.MAX_VALUE, component.maximumSize.height)
  }

  fun customize(gaps: UnscaledGaps): Cell<T> = apply { component.border = EmptyBorder(gaps.top, gaps.left, gaps.bottom, gaps.right) }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  fun visibleIf(property: ObservableProperty<Boolean>): Cell<T> = apply {
    component.isVisible = property.get()
    property.afterChange { component.isVisible = it }
  }
}

class Row internal constructor(internal val panel: JPanel) {
  fun <T : JComponent> cell(component: T): Cell<T> = Cell(component).also { panel.add(component) }

  fun button(text: String, actionListener: (ActionEvent) -> Unit): Cell<JButton> = cell(JButton(text).apply { addActionListener(actionListener) })

  fun text(text: String, maxLineLength: Int): Cell<JLabel> = cell(JLabel("<html><body style='width: ${maxLineLength * 6}px'>$text</body></html>"))
}

class DialogPanel : JPanel() {
  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  fun withMinimumWidth(width: Int): DialogPanel = apply { minimumSize = Dimension(width, minimumSize.height) }
}

class Panel internal constructor(internal val panel: DialogPanel) {
  fun row(init: Row.() -> Unit): Row {
    val line = JPanel().apply {
      layout = BoxLayout(this, BoxLayout.X_AXIS)
      isOpaque = false
    }
    panel.add(line)
    return Row(line).apply(init)
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { Panel(it).init() }
