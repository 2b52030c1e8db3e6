// Stand-in for the host platform's data contexts: typed values an action can ask for.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class DataKey<T> private constructor(val name: String) {
  companion object {
    /**
     * Each call makes a new key, unlike the host platform, which reuses the key already made for
     * that name.
     */
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = DataKey(name)
  }
}

fun interface DataContext {
  fun getData(dataId: String): Any?

  @Suppress("UNCHECKED_CAST")
  fun <T> getData(key: DataKey<T>): T? = getData(key.name) as T?
}

object CommonDataKeys {
  @JvmField
  val PROJECT = DataKey.create<Project>("project")

  @JvmField
  val EDITOR = DataKey.create<Editor>("editor")

  @JvmField
  val PSI_FILE = DataKey.create<PsiFile>("psi.File")
}
