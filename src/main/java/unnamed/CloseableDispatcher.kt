package unnamed

import kotlinx.coroutines.CoroutineDispatcher

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CloseableDispatcher : CoroutineDispatcher(), Closeable {

    /**
     * Finds a CloseableDispatcher through the CoroutineDispatcher key. For any other dispatcher the
     * lookup yields null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableDispatcher>(
        CoroutineDispatcher,
        { it as? CloseableDispatcher }
    )

}
