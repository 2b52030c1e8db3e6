// Stand-in for the host platform's application: its services, its dispatch thread (Swing's), and the
// plugins' descriptors (every META-INF/plugin.xml on the class path) that tell it what to load.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import org.w3c.dom.Element
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.coroutines.CoroutineContext

class Application internal constructor() : ComponentManager("applicationService") {
  val isHeadlessEnvironment: Boolean get() = GraphicsEnvironment.isHeadless()

  fun assertIsDispatchThread() = check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only" }

  override fun toString(): String = "Application"
}

object ApplicationManager {
  private val instance by lazy { Application() }

  @JvmStatic
  fun getApplication(): Application = instance
}

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Swing

object PluginDescriptors {
  private val elements: List<Element> by lazy {
    val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    javaClass.classLoader.getResources("META-INF/plugin.xml").toList().flatMap { url ->
      val root = url.openStream().use { builder.parse(it) }.documentElement
      val nodes = root.getElementsByTagName("*")
      (0 until nodes.length).map { nodes.item(it) as Element }
    }
  }

  /** The attribute [attribute] of the first element named [tag] that [matches]. */
  fun attributeOf(tag: String, attribute: String, matches: (Element) -> Boolean): String? =
    elements.firstOrNull { it.tagName == tag && matches(it) }?.getAttribute(attribute)

  fun serviceImplementation(tag: String, serviceName: String): String? = attributeOf(tag, "serviceImplementation") {
    it.getAttribute("serviceInterface").ifEmpty { it.getAttribute("serviceImplementation") } == serviceName
  }

  /** Makes an instance with the constructor that takes the most of [available]. */
  fun instantiate(className: String, vararg available: Any): Any {
    val constructor = Class.forName(className).declaredConstructors
      .filter { c -> c.parameterTypes.all { type -> available.any(type::isInstance) } }
      .maxByOrNull { it.parameterCount } ?: error("No constructor of $className the host can fill")
    constructor.isAccessible = true
    return constructor.newInstance(*constructor.parameterTypes.map { type -> available.first(type::isInstance) }.toTypedArray())
  }

  /** An instance of the implementation of every element named [tag]. */
  fun instances(tag: String, vararg available: Any): List<Any> =
    elements.filter { it.tagName == tag }.map { instantiate(it.getAttribute("implementation"), *available) }
}
