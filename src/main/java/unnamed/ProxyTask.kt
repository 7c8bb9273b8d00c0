package unnamed

/**
 * Adds nothing to ViewModel, so subclasses get its behavior unchanged.
 */
open class ProxyTask:ViewModel(){

}
