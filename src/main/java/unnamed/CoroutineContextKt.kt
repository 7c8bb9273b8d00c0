package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Dispatchers.Default is added only when the merged context has no interceptor, so an explicit
 * dispatcher always takes precedence.
 */
public fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = coroutineContext.foldCopies(context, true)
    // The identity check skips adding Default when the result already is Dispatchers.Default.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

/**
 * Adds [combineWith] to this context. Copyable elements present in both contexts are merged,
 * the others are copied for the child when [addedByCopy] is set.
 */
public fun CoroutineContext.foldCopies(
    combineWith: CoroutineContext,
    addedByCopy: Boolean
): CoroutineContext {
    val hasPresentThis = hasCopyablesOrIO()
    val hasPresentOther = combineWith.hasCopyablesOrIO()
    // Fast path: with no copyable element on either side, plain context addition is enough.
    if (!hasPresentThis && !hasPresentOther) {
        return this + combineWith
    }
    var remaining = combineWith
    // A copyable element whose key also appears in combineWith is merged and removed from
    // remaining, so each key ends up exactly once.
    val folded = fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        if (element !is CopyableThreadContextElement<*>)
            result + element
        else {
            val newElement = remaining[element.key]
            if (newElement == null) {
                result + if (addedByCopy) element.copyForChild() else element
            } else {
                remaining = remaining.minusKey(element.key)
                result + element.mergeForChild(newElement)
            }
        }
    }
    // Leftover elements are copied for the child only when combineWith held a copyable element.
    if (hasPresentOther) {
        remaining = remaining.fold(EmptyCoroutineContext, ContextElementCopier)
    }
    return folded + remaining
}

internal fun CoroutineContext.newDebugCoroutineContext(
    context: CoroutineContext
): CoroutineContext {
    if (!context.hasCopyablesOrIO()) {
        return this + context
    }
    // Passes addedByCopy as false, so copyable elements of this context are kept rather than
    // copied.
    return foldCopies(context, false)
}

internal val CoroutineContext.name: String?
    get() = null

internal fun CoroutineContext.hasCopyablesOrIO(): Boolean = fold(false, PreservableElementCheck)

// Walks up the caller frames; the search stops at a dispatched coroutine.
internal fun CoroutineStackFrame.findCallerFrame(): ThreadContextRestorer<*>? {
    var frame: CoroutineStackFrame = this
    while (true) {
        if (frame is DispatchedCoroutine<*>) return null
        frame = frame.callerFrame ?: return null
        if (frame is ThreadContextRestorer<*>) return frame
    }
}

internal fun Continuation<*>.saveThreadContext(
    newValue: CoroutineContext,
    oldValue: Any?,
): ThreadContextRestorer<*>? {
    // Old state is saved only when newValue holds a ThreadContextElement and a restorer frame is
    // found.
    if (this !is CoroutineStackFrame) return null
    return newValue[ThreadContextElement]?.let {
        val restorer = findCallerFrame()
        restorer?.saveOldState(newValue, oldValue)
        restorer
    }
}
