package unnamed

abstract class JobDispatcher : SchedulerBase(), Callback2, Interruptible {
    lateinit var job: JobHandle

    override fun isDispatchNeeded() = true

    override val handle : AlwaysTrueCondition?
        get() = null

    /**
     * job must be assigned first, or the lateinit access throws. toString has the same
     * requirement.
     */
    override fun scheduleJob() {
        job.schedule(this)
    }

    override fun toString() = "${classSimpleName}@${hexAddress}[job@${job.hexAddress}]"
}
