/*
 * Declares lookups that ask the TypeScript compiler service for type information about PSI
 * elements: plain and contextual types, each in a TSType form and a JSType form, plus the element
 * a call-like expression's signature resolves to. JSType lookups take a usage context, which
 * defaults to DEFAULT for plain types and CONTEXTUAL_TYPES for contextual ones; every lookup
 * result is nullable.
 */
package com.intellij.lang.typescript.resolve

import com.intellij.javascript.typeEngine.JSServicePoweredTypeEngineUsageContext
import com.intellij.javascript.types.TSType
import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.psi.PsiElement

import org.jetbrains.annotations.ApiStatus

/**
 * Type evaluation backed by the TypeScript compiler service.
 */
@ApiStatus.Internal
interface TypeScriptCompilerEvaluationFacade {

  /**
   * **Experimental API.**
   */
  @ApiStatus.Experimental
  fun isAnyEnabled(): Boolean

  /**
   * Returns the service's TSType for the element, or null; unlike getTypeFromService, this lookup
   * takes no usage context.
   */
  fun getTSTypeFromService(element: PsiElement): TSType?

  fun getTypeFromService(
    element: PsiElement,
    usageContext: JSServicePoweredTypeEngineUsageContext = JSServicePoweredTypeEngineUsageContext.DEFAULT,
  ): JSType?

  fun getContextualTSTypeFromService(element: JSExpression, isForCompletion: Boolean): TSType?

  fun getContextualTypeFromService(
    element: JSExpression,
    isForCompletion: Boolean,
    usageContext: JSServicePoweredTypeEngineUsageContext = JSServicePoweredTypeEngineUsageContext.CONTEXTUAL_TYPES,
  ): JSType?

  fun getResolvedSignature(expression: JSCallLikeExpression): PsiElement?
}
