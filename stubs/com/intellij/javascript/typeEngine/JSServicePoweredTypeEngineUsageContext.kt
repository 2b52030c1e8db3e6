// Stand-in for the JavaScript plugin's usage context of the service-powered type engine.
package com.intellij.javascript.typeEngine

enum class JSServicePoweredTypeEngineUsageContext { DEFAULT, CONTEXTUAL_TYPES }
