package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Any thread may advance _cur with a CAS. A failed CAS means another thread already moved it, so
 * each loop just rereads _cur and retries.
 */
@Suppress("UNCHECKED_CAST")
open class ConcurrentQueue<E : Any>(singleConsumer: Boolean) {
    // Starts with a segment of capacity 8
    @Volatile
    private var _cur: Any = QueueSegment<E>(8, singleConsumer)

    companion object {
        @JvmField
        val STATE_UPDATER: AtomicReferenceFieldUpdater<ConcurrentQueue<*>, Any> = AtomicReferenceFieldUpdater.newUpdater(
            ConcurrentQueue::class.java,
            Any::class.java,
            "_cur"
        )
    }

    /**
     * Tries to add the given [element] to this queue.
     * Returns `true` if added, `false` if the queue is closed.
     */
    fun add(element: E): Boolean {
        while (true) {
            val cur = _cur as QueueSegment<E>
            // 0 means added and 2 means closed. 1 means this segment takes no more, so the queue
            // moves to the next segment and retries.
            when (cur.tryAdd(element)) {
                0 -> return true
                2 -> return false
                1 -> {
                    STATE_UPDATER.compareAndSet(this, cur, cur.next())
                }   // help move to the next segment
            }
        }
    }

    /**
     * Closes this queue for subsequent addition of new items.
     */
    fun close() {
        while (true) {
            val cur = _cur as QueueSegment<E>
            // Returns only after the current segment reports closed; otherwise it advances and
            // tries again.
            if (cur.isClosed()) return
            STATE_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    /**
     * Counts only the current segment.
     */
    fun size(): Int = (_cur as QueueSegment<*>).size

    fun poll(): E? {
        while (true) {
            val cur = _cur as QueueSegment<E>
            val result = cur.removeFirst()
            // The EMPTY sentinel is matched by identity; any other result, null included, goes to
            // the caller.
            if (result !== QueueSegment.EMPTY) return result as E?
            // the current segment reported the empty marker, move on to the next one
            STATE_UPDATER.compareAndSet(this, cur, cur.next())
        }
    }
}
