/*
 * CancellationException carrying a message and the Job, whose field is excluded from
 * serialization.
 */
package unnamed

import kotlinx.coroutines.Job

import java.util.concurrent.CancellationException

class CoroutineCancelledException(
    message: String?, @field:Transient val owner: Job?
) : CancellationException(message)
