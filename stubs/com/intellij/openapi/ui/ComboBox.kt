// Stand-in for the host platform's combo box.
package com.intellij.openapi.ui

import javax.swing.JComboBox

class ComboBox<E>(items: Array<E>) : JComboBox<E>(items)
