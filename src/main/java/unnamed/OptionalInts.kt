/*
 * Stores up to ten ints by slot, with bit i of presenceMask marking slot i as set, so an unset
 * slot differs from a stored zero; the named getters fall back to defaults when the bit is clear.
 */
package unnamed

class OptionalInts {

    var presenceMask: Int = 0
        private set

    private val values = IntArray(10)

    fun getValue(index: Int): Int {
        return values[index]
    }

    fun hasValue(index: Int): Boolean {
        return (presenceMask and (1 shl index)) != 0
    }

    fun setValue(index: Int, value: Int): OptionalInts {
        // Indexes outside 0..9 are ignored, leaving mask and values unchanged.
        if (index >= 0 && index < values.size) {
            presenceMask = presenceMask or (1 shl index)
            values[index] = value
        }

        return this
    }

    /**
     * Only slots set in defaults are copied, overwriting this object's value there.
     */
    fun mergeFrom(defaults: OptionalInts) {
        for (i in 0..9) {
            if (defaults.hasValue(i)) {
                setValue(i, defaults.getValue(i))
            }
        }
    }

    fun getSecondOrMinusOne(): Int{
        return if (hasValue(1)) values[1] else -1
    }

    fun getFifthOrIntMax(): Int {
        return if (hasValue(4)) values[4] else Integer.MAX_VALUE
    }

    fun getSixthOrDefault(defaultValue: Int): Int {
        return if (hasValue(5)) values[5] else defaultValue
    }

    fun getSeventhOrMax(): Int {
        return if (hasValue(6)) values[6] else 65535
    }

    /**
     * Counts set slots; for example, mask 0b101 gives 2.
     */
    val count: Int
        get() = Integer.bitCount(presenceMask)

    companion object
}
