package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Adds an element to a context, copying it for the child when it is copyable.
 */
object ContextElementCopier : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    /**
     * Copyable elements are replaced by their copyForChild result and other elements are added
     * unchanged.
     */
    override operator fun invoke(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        return if (element is CopyableThreadContextElement<*>) {
            context + element.copyForChild()
        } else {
            context + element
        }
    }
}
