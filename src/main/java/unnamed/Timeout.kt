/*
 * Tracks an optional absolute deadline on the System.nanoTime clock plus a separately stored
 * timeout length. throwIfReached checks thread interruption and the deadline, but not the timeout
 * length. NONE is a shared instance whose deadline and timeout setters ignore their arguments and
 * whose check never throws.
 */
package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

open class Timeout {

    private var hasDeadline: Boolean = false

    private var deadlineNanos: Long = 0

    private var timeoutNanos: Long = 0

    open fun hasDeadline() = hasDeadline

    /**
     * Takes an absolute nanoTime value, not a duration: deadline(System.nanoTime() + 1_000_000)
     * makes throwIfReached throw about one millisecond later.
     */
    open fun deadline(deadlineNanos: Long): Timeout {
        hasDeadline = true
        this.deadlineNanos = deadlineNanos
        return this
    }

    open fun deadlineNanoTime(): Long {
        if (!hasDeadline) {
            throw IllegalStateException("No deadline")
        }
        return deadlineNanos
    }

    open fun getTimeoutNanos() = timeoutNanos

    /**
     * Converts to nanoseconds, so timeout(5, TimeUnit.SECONDS) stores 5_000_000_000; zero is
     * accepted and negative durations throw IllegalArgumentException.
     */
    open fun timeout(duration: Long, unit: TimeUnit): Timeout {
        require(duration >= 0) { "timeout < 0: $duration" }
        timeoutNanos = unit.toNanos(duration)
        return this
    }

    open fun clearDeadline(): Timeout {
        hasDeadline = false
        return this
    }

    open fun clearTimeout(): Timeout {
        timeoutNanos = 0
        return this
    }

    @Throws(IOException::class)
    open fun throwIfReached() {
        // Interruption is checked before the deadline, so an interrupted thread gets "interrupted"
        // even when the deadline has also passed.
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt() // Retain interrupted status.
            throw InterruptedIOException("interrupted")
        }

        // The difference is compared with zero rather than comparing the two values directly,
        // which stays correct if nanoTime values wrap past Long.MAX_VALUE.
        if (hasDeadline && deadlineNanos - System.nanoTime() <= 0) {
            throw InterruptedIOException("deadline reached")
        }
    }


    companion object {

        @JvmField
        val NONE: Timeout = object : Timeout() {
            override fun deadline(deadlineNanos: Long) = this
            override fun throwIfReached() {}
            override fun timeout(duration: Long, unit: TimeUnit) = this
        }
    }
}
