package unnamed

import java.io.Serializable

class UnsafeLazy<T>(initializer: NullaryFunction<out T>): Lazy<T>, Serializable{
    private var initializer: NullaryFunction<out T>? = initializer
    private var valueOrUninitialized:Any? = Uninitialized

    override val value:T
        get(){
            // Comparing against a sentinel lets null be stored as a real value.
            if(valueOrUninitialized === Uninitialized){
                valueOrUninitialized = initializer!!.invoke()
                // Cleared after the first call, so the initializer runs no more than once on a
                // single thread.
                this.initializer = null
            }
            return valueOrUninitialized as T
        }

    fun isInitialized(): Boolean = valueOrUninitialized !== Uninitialized

    /**
     * Never forces initialization; an unset value prints a fixed message.
     */
    override fun toString(): String = if(isInitialized()) value.toString() else "Lazy value not initialized yet."
}
