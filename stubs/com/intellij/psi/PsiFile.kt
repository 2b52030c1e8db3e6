// Stand-in for the host platform's PSI file: a named file of a project.
package com.intellij.psi

import com.intellij.openapi.project.Project

class PsiFile(val project: Project, val name: String) : PsiElement {
  override fun toString(): String = name
}
