package unnamed

import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/*
 * Keys may have hierarchies: [isSubKey] accepts this key and every key that shares
 * its topmost base key, while [tryCast] always goes through the [safeCast] of this key.
 */
abstract class AbstractElementKey<B : Element, E : B>(
    baseKey: Key<B>,
    private val safeCast: (element: Element) -> E?
) : Key<E> {
    /**
     * A key built on another AbstractElementKey takes that key's topmost base, so isSubKey matches
     * across the whole hierarchy.
     */
    private val topKey: Key<*> = if (baseKey is AbstractElementKey<*, *>) baseKey.topKey else baseKey

    fun isSubKey(key: Key<*>): Boolean = key === this || topKey === key

    fun tryCast(element: Element): E? = safeCast(element)
}
