// Stand-in for the host platform's bridge to the reactive library: a project's lifetime.
package com.intellij.openapi.rd.util

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime

val Project.lifetime: Lifetime get() = lifetimeDefinition
