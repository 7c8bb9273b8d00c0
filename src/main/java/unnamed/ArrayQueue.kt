/*
 * A first-in first-out ring buffer over a power-of-two array, with indexes wrapped by masking with
 * size minus one. The array doubles as soon as tail catches up with head, so head equal to tail
 * only ever means empty.
 */
package unnamed

open class ArrayQueue<T : Any> {

    private var head = 0
    private var tail = 0
    private var elements = arrayOfNulls<Any?>(16)

    fun addLast(element: T) {
        elements[tail] = element
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) grow()
    }

    private fun grow() {
        val oldElements = elements
        val newElements = arrayOfNulls<Any?>(oldElements.size shl 1)
        // The copy keeps queue order, for example size 16 with head 5 moves slots 5..15 to 0..10
        // and slots 0..4 to 11..15, and tail becomes 16.
        oldElements.copyInto(newElements, 0, head, oldElements.size)
        oldElements.copyInto(newElements, oldElements.size - head, 0, head)
        elements = newElements
        head = 0
        tail = oldElements.size
    }

    val isEmpty: Boolean get() = head == tail

    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null // Clear the slot
        head = (head + 1) and (elements.size - 1)
        return element as T
    }
}
