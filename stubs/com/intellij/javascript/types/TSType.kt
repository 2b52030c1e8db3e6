// Stand-in for the JavaScript plugin's TypeScript compiler type.
package com.intellij.javascript.types

interface TSType
