package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Base class for continuation interceptors that hand blocks to [dispatch].
 */
abstract class TaskDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * Key that finds a [TaskDispatcher] stored under [ContinuationInterceptor].
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, TaskDispatcher>(
        ContinuationInterceptor,
        { it as? TaskDispatcher }
    )

    /**
     * Every continuation is wrapped here. releaseInterceptedContinuation casts back to this
     * wrapper type, and the cast throws for anything else.
     */
    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        (continuation as DispatchedContinuation<*>).release()
    }

    /**
     * Returns true by default, so every resumption goes through dispatch.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /**
     * checkParallelism validates the argument before a LimitedDispatcher wraps this dispatcher.
     */
    open fun limitedParallelism(parallelism: Int): TaskDispatcher {
        checkParallelism(parallelism)
        return LimitedDispatcher(this, parallelism)
    }

    override fun toString(): String = "${classSimpleName}@${hexAddress}"

    abstract fun dispatch(context: CoroutineContext, block: Runnable)
}
