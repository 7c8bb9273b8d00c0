package unnamed

import java.io.Serializable

/**
 * Serialization works only if both values are themselves serializable. toString prints "(1, a)"
 * for the pair 1 and "a".
 */
data class ValuePair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {
    /** Returns string representation of the [ValuePair] including its [first] and [second] values. */
    public override fun toString(): String = "($first, $second)"
}
