package unnamed

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Bridges java.util.logging into u6, mapping each record's level through w6.a. close and flush do
 * nothing because publish forwards each record at once.
 */
object LogHandler : Handler() {

    override fun close() {}
    override fun flush() {}
    override fun publish(record: LogRecord) {
        val logger = u6
        val loggerName = record.loggerName
        val logLevel: Int = w6.a(record)
        val message = record.message
        logger.a(loggerName, logLevel, message, record.thrown)
    }

}
