// Stand-in for the host platform's component managers: services declared in the plugins'
// descriptors, made on first use with the constructor the host can fill, disposed with their owner.
package com.intellij.openapi.components

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PluginDescriptors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ComponentManager(private val serviceTag: String) : Disposable {
  private val services = LinkedHashMap<Class<*>, Any>()

  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getService(serviceClass: Class<T>): T? = synchronized(services) {
    services[serviceClass]?.let { return it as T }
    val implementation = PluginDescriptors.serviceImplementation(serviceTag, serviceClass.name)
                         ?: serviceClass.name.takeIf { serviceClass.isAnnotationPresent(Service::class.java) } ?: return null
    // All of a manager's services here share its one coroutine scope, unlike the host platform,
    // which gives each service a scope of its own.
    return (PluginDescriptors.instantiate(implementation, this, coroutineScope) as T).also { services[serviceClass] = it }
  }

  override fun dispose() {
    synchronized(services) { services.values.reversed().also { services.clear() } }.filterIsInstance<Disposable>().forEach { it.dispose() }
    coroutineScope.cancel()
  }
}

inline fun <reified T : Any> ComponentManager.service(): T =
  getService(T::class.java) ?: error("No service ${T::class.java.name} in ${this}")

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()
