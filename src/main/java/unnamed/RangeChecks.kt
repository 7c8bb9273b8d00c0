/*
 * Guards an exclusive end index: a toIndex equal to size passes, and size plus one throws
 * IndexOutOfBoundsException.
 */
package unnamed

open class RangeChecks{
     companion object {
         @JvmStatic
         fun checkToIndex(toIndex: Int, size: Int) {
             if (toIndex > size)
                 throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
         }
     }
 }
