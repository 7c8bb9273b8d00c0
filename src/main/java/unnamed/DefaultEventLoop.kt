package unnamed

/**
 * Open, concrete EventLoop that adds no members of its own.
 */
open class DefaultEventLoop : EventLoop()
