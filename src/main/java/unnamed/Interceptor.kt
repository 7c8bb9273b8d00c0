package unnamed

import java.io.IOException

interface Interceptor {

    @Throws(IOException::class)
    fun intercept(route: Route?, response: Response): Outcome?

    class NullInterceptor : Interceptor {
        // A null Outcome means no action is taken, and NONE always returns it.
        override fun intercept(route: Route?, response: Response): Outcome? = null
    }

    companion object {
        @JvmField
        val NONE: Interceptor = NullInterceptor()
        @JvmField
        val DEFAULT: Interceptor = DefaultInterceptor()
    }
}
