/*
 * Defines a cancellation exception type specific to ads, carrying no message or cause.
 */
package unnamed

import java.util.concurrent.CancellationException

class AdCancellationException : CancellationException()
