/*
 * A Flow that also offers buffer with a given capacity, which returns a plain Flow.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface SizedFlow<T>:Flow<T>{
    fun buffer(capacity:Int):Flow<T>
}
