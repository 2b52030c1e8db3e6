// Stand-in for the host platform's Language: a language known by its id.
package com.intellij.lang

open class Language(val id: String) {
  override fun toString(): String = id
}
