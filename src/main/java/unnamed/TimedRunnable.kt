package unnamed

abstract class TimedRunnable(
    @JvmField var timestamp: Long,
    @JvmField var scheduler: Scheduler
) :
    Runnable {

    /**
     * The no-argument form uses timestamp 0 and ThreadPriority.DEFAULT as the scheduler.
     */
    constructor() : this(0, ThreadPriority.DEFAULT)
}
