package unnamed

import kotlinx.coroutines.CoroutineDispatcher as TaskDispatcher

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CloseableDispatcher : TaskDispatcher(), Closeable {

    /**
     * Finds a CloseableDispatcher through the TaskDispatcher key. For any other dispatcher the
     * lookup yields null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<TaskDispatcher, CloseableDispatcher>(
        TaskDispatcher,
        { it as? CloseableDispatcher }
    )

}
