/*
 * A toolbar action that opens the host's session popup, along with helpers the popup uses. Mode
 * pairs each permission model with its label key and icon. createPermissionsCombobox builds a
 * selector bound to the project's CwmSharedPermissionManager, so choosing a mode sets the one
 * model that all guests share.
 */
package com.intellij.cwm.plugin.toolbar

import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.permissions.CwmPermissionModel
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import java.awt.Color
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.ListCellRenderer
import javax.swing.SwingConstants

/** The host's toolbar handler: opens the session popup for the event's project. */
class CWMHostPopupHandlerNewUI : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    // Without a project there is nothing to share, so no popup opens.
    val project = e.project ?: return
    CWMHostPopupHandlerNewUIPopup(e, project).show()
  }

  /** A permission model as the host picks it. */
  enum class Mode(val model: CwmPermissionModel, val textKey: String, val icon: Icon) {
    READ_ONLY(CwmPermissionModel.READ_ONLY, "permissions.read.only", AllIcons.CodeWithMe.CwmPermissionView),
    EDIT_FILES(CwmPermissionModel.EDIT_FILES, "permissions.edit.files", AllIcons.CodeWithMe.CwmPermissionEdit),
    FULL_ACCESS(CwmPermissionModel.FULL_ACCESS, "permissions.full.access", AllIcons.CodeWithMe.CwmPermissionFull),
  }

  companion object {
    val GREEN_BUTTON_BG = Color(0x5F, 0xAD, 0x65)
    val GREEN_BUTTON_FG: Color = Color.WHITE

    /**
     * Maps a model back to its Mode. first would throw on a model with no Mode, but the three
     * entries cover all three models.
     */
    fun CwmPermissionModel.toMode(): Mode = Mode.entries.first { it.model == this }

    /** Picks the permissions of the project's guests. */
    fun createPermissionsCombobox(@Suppress("UNUSED_PARAMETER") event: AnActionEvent, project: Project): ComboBox<Any> {
      val permissionManager = CwmSharedPermissionManager.getInstance(project)
      // The items are typed Any, so the renderer and the listener cast them back to Mode.
      return ComboBox(arrayOf<Any>(*Mode.entries.toTypedArray())).apply {
        // Set before the listener is added, so the initial selection does not write the model
        // back.
        selectedItem = permissionManager.guestPermissionModel.toMode()
        renderer = ListCellRenderer { _, mode, _, _, _ ->
          JLabel(CodeWithMeBackendBundle.message((mode as Mode).textKey), mode.icon, SwingConstants.LEADING)
        }
        // Each selection writes the model. The setter skips an equal value, so reselecting the
        // current mode notifies no listeners.
        addActionListener { permissionManager.guestPermissionModel = (selectedItem as Mode).model }
      }
    }
  }
}
