package unnamed

import java.util.Arrays
import java.util.Collections

// Returns this array itself when reuse is allowed and it already is an Object[], otherwise an Object[] copy
@JvmName(name = "copyToObjectArray")
fun <T> Array<out T>.copyToObjectArray(reuseObjectArray: Boolean): Array<Any?> =
    if (!reuseObjectArray || this.javaClass != Array<Any?>::class.java) {
        // Copies keep the size. A String[] is copied even when reuse is allowed.
        Arrays.copyOf(this, this.size, Array<Any?>::class.java)
    } else {
        @Suppress("UNCHECKED_CAST")
        this as Array<Any?>
    }

/**
 * The list is immutable: add and set throw UnsupportedOperationException.
 */
fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)
