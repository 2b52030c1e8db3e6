// The example: does the host's part for the plugins, and no more.
package com.intellij.openapi.application

import com.intellij.fullLine.php.relevance.models.PhpInlineFilterModelProvider
import com.intellij.fullLine.php.relevance.models.PhpInlineFilterModelProviderV2
import com.intellij.lang.Language
import com.intellij.platform.ijent.impl.proto.IjentGrpcService
import com.jetbrains.php.lang.PhpLanguage

fun main() {
  for (provider in listOf(PhpInlineFilterModelProvider(), PhpInlineFilterModelProviderV2())) {
    println("${provider.javaClass.simpleName}: PHP ${provider.isLanguageSupported(PhpLanguage.INSTANCE)}, " +
            "JavaScript ${provider.isLanguageSupported(Language("JavaScript"))}, " +
            "resources ${provider.resourceDirectory}, model ${provider.modelDirectory}")
  }
  val service = IjentGrpcService.getDescriptor().services.single()
  println("${service.fullName}: ${service.methods.joinToString { it.name }}")
}
