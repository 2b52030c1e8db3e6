// Stand-in for the JavaScript plugin's PSI and type interfaces.
package com.intellij.lang.javascript.psi

import com.intellij.psi.PsiElement

interface JSType

interface JSExpression : PsiElement

interface JSCallLikeExpression : JSExpression
