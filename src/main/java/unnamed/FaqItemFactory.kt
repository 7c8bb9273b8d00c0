/*
 * Builds a question-and-answer pair as a one-entry HashMap keyed by the question.
 */
package unnamed

object FaqItemFactory {
    fun create(question: String, answer: String) = MapUtils.entryMap(question, answer)
}

object MapUtils {
    fun <K, V> entryMap(key: K, value: V): HashMap<K, V> = hashMapOf(key to value)
}
