/*
 * Provides logging methods that all do nothing, so every call through Logger or its instance
 * property discards the tag, message and throwable.
 */
package unnamed

object Logger {
    val instance: Logger get() = this

    fun logDebug(tag: String?, message: String?) {}

    fun logInfo(tag: String?, message: String?) {}

    fun logEvent(tag: String?, message: String?) {}

    fun logError(tag: String?, message: String?, throwable: Throwable) {}

    fun logWarning(tag: String?, message: String?) {}
}
