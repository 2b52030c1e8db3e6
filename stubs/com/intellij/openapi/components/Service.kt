// Stand-in for the host platform's mark of a service that needs no registration.
package com.intellij.openapi.components

@Target(AnnotationTarget.CLASS)
annotation class Service
