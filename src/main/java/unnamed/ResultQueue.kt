package unnamed

/**
 * All behaviour comes from ConcurrentQueue; this only fixes the element type and the false
 * argument.
 */
internal class ResultQueue() : ConcurrentQueue<TimedRunnable>(false)
