package com.intellij.cwm.plugin.options

/** The company whose own lobby server is used (system property cwm.enterprise.company); empty for none. */
class CodeWithMeEnterpriseConfiguration {
  val companyName: String = System.getProperty("cwm.enterprise.company", "")
}
