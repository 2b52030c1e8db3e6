// Replacement for the reactive library's signals, properties, lists and maps, written from the
// plugins' calls: every change reaches the handlers advised for a lifetime that is still alive.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

class Signal<T> : ISource<T> {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  fun fire(value: T) = listeners.forEach { it(value) }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(handler)
    lifetime.onTermination { listeners.remove(handler) }
  }
}

fun <T> ISource<T>.adviseOnce(lifetime: Lifetime, handler: (T) -> Unit) {
  val once = lifetime.createNested()
  advise(once) {
    if (once.isAlive) {
      once.terminate()
      handler(it)
    }
  }
}

interface IPropertyView<T> : ISource<T> {
  val value: T

  /** Each value gets a lifetime that ends when the value changes. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current: LifetimeDefinition? = null
    advise(lifetime) {
      current?.terminate()
      current = lifetime.createNested().also { valueLifetime -> handler(valueLifetime, it) }
    }
  }
}

interface IProperty<T> : IPropertyView<T> {
  override var value: T

  fun set(newValue: T) {
    value = newValue
  }
}

/** Advising gives the current value at once, then every change. */
open class Property<T>(initial: T) : IProperty<T> {
  private val change = Signal<T>()

  override var value: T = initial
    set(newValue) {
      if (field == newValue) return
      field = newValue
      change.fire(newValue)
    }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    handler(value)
    change.advise(lifetime, handler)
  }
}

/**
 * The library's OptProperty can start with no value and tells its advisers nothing until it is
 * set; this one needs an initial value and hands it over at once, like Property.
 */
class OptProperty<T>(initial: T) : Property<T>(initial)

/** Sets the value for the lifetime: when it ends, the property goes back to null unless changed since. */
fun <T : Any> IProperty<T?>.setValue(lifetime: Lifetime, newValue: T) {
  value = newValue
  lifetime.onTermination {
    if (value == newValue) value = null
  }
}

fun <T> IPropertyView<T>.flowInto(lifetime: Lifetime, target: IProperty<T>) = advise(lifetime) { target.value = it }

interface IViewableList<T> : List<T>, ISource<IViewableList.Event<T>> {
  sealed class Event<T>(val index: Int) {
    class Add<T>(index: Int, val newValue: T) : Event<T>(index)
    class Update<T>(index: Int, val oldValue: T, val newValue: T) : Event<T>(index)
    class Remove<T>(index: Int, val oldValue: T) : Event<T>(index)
  }
}

/** Advising replays the present elements as additions, then gives every change. */
class ViewableList<T> : AbstractMutableList<T>(), IViewableList<T> {
  private val list = ArrayList<T>()
  private val change = Signal<IViewableList.Event<T>>()

  override val size: Int get() = list.size

  override fun get(index: Int): T = list[index]

  override fun add(index: Int, element: T) {
    list.add(index, element)
    change.fire(IViewableList.Event.Add(index, element))
  }

  override fun removeAt(index: Int): T {
    val old = list.removeAt(index)
    change.fire(IViewableList.Event.Remove(index, old))
    return old
  }

  override fun set(index: Int, element: T): T {
    val old = list.set(index, element)
    change.fire(IViewableList.Event.Update(index, old, element))
    return old
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    list.toList().forEachIndexed { index, element -> handler(IViewableList.Event.Add(index, element)) }
    change.advise(lifetime, handler)
  }
}

fun <T, R> IViewableList<T>.flowInto(lifetime: Lifetime, target: MutableList<R>, transform: (T) -> R) = advise(lifetime) {
  when (it) {
    is IViewableList.Event.Add -> target.add(it.index, transform(it.newValue))
    is IViewableList.Event.Update -> target[it.index] = transform(it.newValue)
    is IViewableList.Event.Remove -> target.removeAt(it.index)
  }
}

interface IViewableMap<K : Any, V : Any> : Map<K, V>, ISource<IViewableMap.Event<K, V>> {
  sealed class Event<K, V>(val key: K) {
    class Add<K, V>(key: K, val newValue: V) : Event<K, V>(key)
    class Update<K, V>(key: K, val oldValue: V, val newValue: V) : Event<K, V>(key)
    class Remove<K, V>(key: K, val oldValue: V) : Event<K, V>(key)
  }

  /** Each entry gets a lifetime that ends when the entry is removed or replaced. */
  fun view(lifetime: Lifetime, handler: (Lifetime, Map.Entry<K, V>) -> Unit) {
    val entryLifetimes = HashMap<K, LifetimeDefinition>()
    advise(lifetime) {
      entryLifetimes.remove(it.key)?.terminate()
      val value = when (it) {
        is Event.Add -> it.newValue
        is Event.Update -> it.newValue
        is Event.Remove -> return@advise
      }
      val entryLifetime = lifetime.createNested()
      entryLifetimes[it.key] = entryLifetime
      handler(entryLifetime, java.util.AbstractMap.SimpleImmutableEntry(it.key, value))
    }
  }
}

/** Advising replays the present entries as additions, then gives every change. */
class ViewableMap<K : Any, V : Any> : AbstractMutableMap<K, V>(), IViewableMap<K, V> {
  private val map = LinkedHashMap<K, V>()
  private val change = Signal<IViewableMap.Event<K, V>>()

  override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = map.entries

  override fun get(key: K): V? = map[key]

  override fun containsKey(key: K): Boolean = map.containsKey(key)

  override fun put(key: K, value: V): V? {
    val old = map.put(key, value)
    when {
      old == null -> change.fire(IViewableMap.Event.Add(key, value))
      old != value -> change.fire(IViewableMap.Event.Update(key, old, value))
    }
    return old
  }

  override fun remove(key: K): V? {
    val old = map.remove(key) ?: return null
    change.fire(IViewableMap.Event.Remove(key, old))
    return old
  }

  override fun clear() = map.keys.toList().forEach { remove(it) }

  override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
    if (!lifetime.isAlive) return
    map.entries.toList().forEach { handler(IViewableMap.Event.Add(it.key, it.value)) }
    change.advise(lifetime, handler)
  }
}

fun <K : Any, V : Any, R : Any> IViewableMap<K, V>.flowInto(lifetime: Lifetime, target: MutableMap<K, R>, transform: (V) -> R) =
  advise(lifetime) {
    when (it) {
      is IViewableMap.Event.Add -> target[it.key] = transform(it.newValue)
      is IViewableMap.Event.Update -> target[it.key] = transform(it.newValue)
      is IViewableMap.Event.Remove -> target.remove(it.key)
    }
  }
