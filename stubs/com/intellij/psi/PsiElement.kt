// Stand-in for the host platform's PSI element.
package com.intellij.psi

interface PsiElement
