package unnamed

class DelayedContinuation<U,T : U>(private val timeMillis: Long, uCont: Continuation<in U>) : ScopedTask<T>(uCont.context, uCont), Runnable {
    /**
     * When run, cancels the task with a timeout error that carries timeMillis.
     */
    override fun run() {
        cancelWith(timeoutError(timeMillis, this))
    }
    override fun nameString(): String =
        super.nameString() + "(timeMillis=$timeMillis)"
}
