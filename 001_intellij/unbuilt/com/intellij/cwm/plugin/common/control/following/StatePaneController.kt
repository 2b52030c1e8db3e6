/*
 * Shows a pane for the current follow or sync state over the bottom right corner of a component,
 * inside the layered pane of its root pane. For FOLLOWING and FULL_SYNC it also frames the
 * component with four lines in the leader's color. start ties all of this to nested lifetimes, one
 * per layered pane, state value and leader, and the end of each removes what it added. A
 * PaneBoundsListener calls updatePaneBounds and updateBorderBounds whenever the component moves or
 * resizes.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.toolbar.startFullSync
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.ui.awt.RelativeRectangle
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.awt.Rectangle
import javax.swing.JComponent
import javax.swing.JLayeredPane

class StatePaneController(
  val userManager: UserManager,
  val state: IProperty<State>,
  val getTabThickness: () -> Int,
  private val userForResume: IProperty<RdUserModel?>,
) {
  private val statePane = Property<StatePane?>(null)
  private val layeredPane = Property<JLayeredPane?>(null)

  /**
   * Resumes following only if the offered user is still among the known users; otherwise the click
   * does nothing.
   */
  private val followingStoppedPane = FollowingStoppedPane { user ->
    if (user in userManager.users) {
      userManager.startFollowing(user)
    }
  }
  /**
   * Uses the same membership check before restarting full sync.
   */
  private val fullSyncStoppedPane = FullSyncStoppedPane { user ->
    if (user in userManager.users) {
      startFullSync(userManager, user)
    }
  }
  private val followingPane = FollowingPane({ userManager.stopFollowingOrSync() })
  private val top = createBorderLine()
  private val bottom = createBorderLine()
  private val left = createBorderLine()
  private val right = createBorderLine()
  private val fullSyncPane = FullSyncPane { userManager.stopFollowingOrSync() }
  private val followedByPane = FollowedByPane()

  // Thickness of the border lines drawn around the component
  private val borderThickness = JBUI.scale(3)

  private fun createBorderLine(): JComponent {
    return BorderLine()
  }

  fun start(component: JComponent, lifetime: Lifetime) {
    // Records the component's root layered pane; with no root pane it records null, and the view
    // below then adds nothing.
    if (layeredPane.value != UIUtil.getRootPane(component)?.layeredPane) {
      layeredPane.set(UIUtil.getRootPane(component)?.layeredPane)
    }

    state.view(lifetime) {lt, st ->
      val pane = when (st) {
        State.FOLLOWING_STOPPED -> followingStoppedPane
        State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
        State.FULL_SYNC -> fullSyncPane
        State.FOLLOWING -> followingPane
        State.FOLLOWED_BY -> followedByPane
        else -> null
      }

      statePane.set(pane)
    }

    // The state view is nested under this layered pane's lifetime, so a new layered pane tears
    // down the panes and listeners added to the old one.
    layeredPane.view(lifetime) { layeredPaneLt, layeredPane ->
      if (layeredPane == null) return@view

      state.view(layeredPaneLt) {lt, st ->
        val pane = when (st) {
          State.FOLLOWING_STOPPED -> followingStoppedPane
          State.FULL_SYNC_STOPPED -> fullSyncStoppedPane
          State.FULL_SYNC -> fullSyncPane
          State.FOLLOWING -> followingPane
          State.FOLLOWED_BY -> followedByPane
          else -> null
        }

        // Any other state shows nothing, so no pane, border or listener is added.
        if (pane == null) return@view

        val view = pane.view
        val paneBoundsListener = PaneBoundsListener(this, component, layeredPane, view)
        // The first block runs now and the second runs when this state's lifetime ends, which
        // happens on the next state change or layered pane change.
        lt.bracket({
          // If the leader handler runs before the view is added, top and bottom share layer 12,
          // left gets 13, right gets 14 and the view gets 15; otherwise the view takes layer 12.
          var index = 12
          when (st) {
            State.FOLLOWING,
            State.FULL_SYNC -> {
              userManager.lead.view(lt) { leadLt, leader ->
                if (leader == null) return@view
                top.background = leader.getBackgroundColor()
                bottom.background = leader.getBackgroundColor()
                left.background = leader.getBackgroundColor()
                right.background = leader.getBackgroundColor()
                layeredPane.add(top, Integer(index))
                layeredPane.add(bottom, Integer(index++))
                layeredPane.add(left, Integer(index++))
                layeredPane.add(right, Integer(index++))
                updateBorderBounds(component, layeredPane)
                // A new leader or the end of this state removes the lines, so they are never added
                // twice.
                leadLt.onTermination {
                  layeredPane.remove(top)
                  layeredPane.remove(bottom)
                  layeredPane.remove(left)
                  layeredPane.remove(right)
                }
              }
            }
            else -> {}
          }

          layeredPane.add(view, Integer(index++))

          when (pane) {
            is FollowingPane -> {
              // The pane's contents, and so its preferred size, change with the data, so it is
              // placed again after each update.
              userManager.lead.advise(lt) {
                pane.setUser(userManager.lead.value)
                updatePaneBounds(component, layeredPane, view)
              }
            }
            is FollowedByPane -> {
              userManager.followers.advise(lt) {
                pane.setFollowers(userManager.followers)
                updatePaneBounds(component, layeredPane, view)
              }
            }
            is FollowingStoppedPane -> {
              userForResume.advise(lt) {
                pane.setUser(it)
                updatePaneBounds(component, layeredPane, view)
              }
            }
            is FullSyncStoppedPane -> {
              userForResume.advise(lt) {
                pane.setUser(it)
                updatePaneBounds(component, layeredPane, view)
              }
            }
          }

          // Added last, so moves and resizes only re-place a pane that is already in the layered
          // pane.
          component.addComponentListener(paneBoundsListener)
        }, {
          component.removeComponentListener(paneBoundsListener)
          layeredPane.remove(view)
          // The repaint clears the area where the removed pane was drawn.
          layeredPane.repaint()
        })
      }
    }
  }

  /**
   * Shrinking by the thickness keeps the right and bottom lines inside the component: a 100x50
   * component at (10,20) with thickness 3 gives (10,20,97,47).
   */
  private fun getBounds(component: JComponent, layeredPane: JLayeredPane): Rectangle {
    val rect = RelativeRectangle(component).getRectangleOn(layeredPane)
    rect.width -= borderThickness
    rect.height -= borderThickness

    return rect
  }

  internal fun updatePaneBounds(component: JComponent, layeredPane: JLayeredPane, view: JComponent) {
    /*
      Place the pane over the bottom right corner of the component
      so that its right and bottom edges line up with the outer edges of the borders
    */
    val bounds = getBounds(component, layeredPane)
    val size = view.preferredSize

    // With those bounds, maxX is 107, so x = 110 minus the width, and the pane's right edge ends
    // at 110, the component's edge.
    view.bounds = Rectangle((bounds.maxX - size.width + borderThickness).toInt(),
                            (bounds.maxY - size.height + borderThickness).toInt(),
                            size.width,
                            size.height)
  }

  internal fun updateBorderBounds(component: JComponent, layeredPane: JLayeredPane) {
    val bounds = getBounds(component, layeredPane)
    top.setBounds(bounds.x, bounds.y, bounds.width, borderThickness)
    // For the same example, the bottom line covers y 67 to 70 and the right line at x 107 covers x
    // 107 to 110, which meet the component's outer edges.
    bottom.setBounds(bounds.x, bounds.y + bounds.height, bounds.width, borderThickness)
    left.setBounds(bounds.x, bounds.y, borderThickness, bounds.height)
    right.setBounds(bounds.x + bounds.width, bounds.y, borderThickness, bounds.height)
  }
}
