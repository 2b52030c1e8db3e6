/*
 * Builds the host's session popup: a JWindow holding a title row above two panes that subclasses
 * supply. Its lifetime is nested in the project's, so cancel or a closing project disposes the
 * window and ends the subscriptions to the UserManager made in init. Those subscriptions keep
 * sessionEnabledProperty and the user list in step with the manager. show fills the window, sizes
 * it and places it. Buttons from createRedButton appear only while sessionEnabledProperty is true.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.ui.popup.ListSeparator
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import javax.swing.DefaultListModel
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JSeparator
import javax.swing.JWindow
import javax.swing.ListCellRenderer
import javax.swing.SwingConstants

/**
 * The session popup: a header, the subclass's middle and bottom panes, in a window of its own near
 * the component of the event. It lives until it is cancelled or its project closes.
 */
abstract class CWMNewStartSessionPopup(event: AnActionEvent) {
  /**
   * Construction throws when the event carries no project, so no popup exists without one.
   */
  private val project = event.project ?: error("No project to share")
  /**
   * Terminating this disposes the window and ends every advise made in init. It is also terminated
   * when the project's lifetime ends.
   */
  private val lifetimeDefinition = project.lifetime.createNested()
  /**
   * The component the action came from, or null. It is used only to place the window, and
   * setLocationRelativeTo centres the window on screen when it is null.
   */
  private val invoker = event.dataContext.getData("contextComponent") as? Component
  private val window = JWindow()

  /**
   * Subclasses get it as a plain Lifetime to bind to; only cancel terminates it.
   */
  protected val lifetime: Lifetime get() = lifetimeDefinition

  protected val userManager: UserManager = UserManager.getInstance(project)

  /** Whether a session runs; follows the UserManager's session state. */
  protected val sessionEnabledProperty = AtomicBooleanProperty(false)

  /** The other users, each with its state. */
  protected val myUserList = JList(DefaultListModel<RdUserActionGroup>())

  /**
   * Reads the window itself, so this turns false once cancel disposes the window.
   */
  val isVisible: Boolean get() = window.isVisible

  init {
    // Registered first, so the window is disposed whichever way the lifetime ends.
    lifetime.onTermination { window.dispose() }
    userManager.sessionEnabled.advise(lifetime) { sessionEnabledProperty.set(it) }
    // Each notification rebuilds the model whole from userManager.users, so the list order follows
    // that collection.
    userManager.users.advise(lifetime) {
      val model = myUserList.model as DefaultListModel<RdUserActionGroup>
      model.clear()
      userManager.users.forEach { user -> model.addElement(RdUserActionGroup(user, userManager)) }
    }
    // The renderer ignores the selection and focus flags, so selected rows look like the others.
    // Each row shows the name with its follow state and icon from getUserState.
    myUserList.cellRenderer = ListCellRenderer { _, action, _, _, _ ->
      val (state, icon) = getUserState(action)
      JLabel(CodeWithMeUsersGroup.getNameWithInfo(action.user, state, false), icon, SwingConstants.LEADING)
    }
  }

  protected abstract fun createMiddlePane(): JComponent

  protected abstract fun createBottomPane(): JComponent

  protected abstract fun getCompanyName(): String

  /** Whether the popup may show. */
  protected open fun beforeShow(): Boolean = true

  /** The user's state text (whom it follows) and icon. */
  protected open fun getUserState(action: RdUserActionGroup): Pair<String, Icon> {
    val state = when {
      userManager.lead.value == action.user -> CodeWithMeCommonBundle.message("user.state.followed")
      action.user in userManager.followers -> CodeWithMeCommonBundle.message("user.state.following")
      else -> ""
    }
    return state to AllIcons.CodeWithMe.CwmUser
  }

  /**
   * The button is not focusable, so keyboard focus skips it. It stays hidden while no session
   * runs.
   */
  protected fun createRedButton(row: Row, text: String, action: () -> Unit): Cell<JButton> =
    row.button(text) { action() }
      .applyToComponent {
        background = RED_BUTTON_BG
        foreground = Color.WHITE
        isFocusable = false
      }
      .align(AlignX.FILL)
      .visibleIf(sessionEnabledProperty)

  fun show() {
    if (!beforeShow()) return
    // Empty parts are dropped. A company name X gives the title, a dash, then X; an empty company
    // name gives the title alone, with no trailing dash.
    val title = listOf(CodeWithMeCommonBundle.message("popup.title"), getCompanyName()).filter { it.isNotEmpty() }.joinToString(" - ")
    // The subclass panes are created anew on each call, so each show builds fresh ones.
    window.contentPane = JPanel(BorderLayout()).apply {
      add(JLabel(title), BorderLayout.NORTH)
      add(createMiddlePane(), BorderLayout.CENTER)
      add(createBottomPane(), BorderLayout.SOUTH)
    }
    // The window is packed before it is placed, so the placement uses its final size.
    window.pack()
    window.setLocationRelativeTo(invoker)
    window.isVisible = true
  }

  fun pack(width: Boolean, height: Boolean) {
    // Either flag repacks the whole window; both false leaves it as it is.
    if (width || height) window.pack()
  }

  /**
   * Terminating the lifetime disposes the window through the handler registered in init.
   */
  fun cancel() = lifetimeDefinition.terminate()

  companion object {
    private val RED_BUTTON_BG = Color(0xC9, 0x4F, 0x4F)

    // Gives the separator's text as a label on the west side, with a line filling the rest unless
    // hideLine is set. A null text gives the line alone.
    fun createSeparator(separator: ListSeparator, hideLine: Boolean): JComponent = JPanel(BorderLayout()).apply {
      isOpaque = false
      separator.text?.let { add(JLabel(it), BorderLayout.WEST) }
      if (!hideLine) add(JSeparator(), BorderLayout.CENTER)
    }
  }
}
