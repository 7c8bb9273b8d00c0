/*
 * Appends element through transform if given; otherwise CharSequence, null and Char values are
 * appended directly, and all other values through toString().
 */
package unnamed

fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
