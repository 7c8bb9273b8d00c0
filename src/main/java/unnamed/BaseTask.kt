/*
 * BaseCallback subclass adding an overridable onReset hook that does nothing by default.
 */
package unnamed

abstract class BaseTask : BaseCallback() {
    open fun onReset() {
    }
}
