package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Fold step telling whether a context holds a copyable element.
 */
object PreservableElementCheck : (Boolean, CoroutineContext.Element) -> Boolean {
    override operator fun invoke(accumulator: Boolean, element: CoroutineContext.Element): Boolean {
        return isPreservable(accumulator, element)
    }

    /**
     * Once the accumulator is true it stays true, so a fold from false detects any copyable
     * element.
     */
    fun isPreservable(containsVal: Boolean, ctxElement: CoroutineContext.Element): Boolean {
        return containsVal || ctxElement is CopyableThreadContextElement<*>
    }
}
