package unnamed

import java.io.IOException

/**
 * One HTTP exchange. readResponseHeaders may return null, and callers must handle that.
 */
interface HttpStream {
    @Throws(IOException::class)
    fun createRequestBody(request: er1, contentLength: Long): d12

    @Throws(IOException::class)
    fun writeRequestHeaders(request: er1)

    @Throws(IOException::class)
    fun flushRequest()

    @Throws(IOException::class)
    fun finishRequest()

    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): yr1.a?

    @Throws(IOException::class)
    fun reportedContentLength(response: yr1): Long

    @Throws(IOException::class)
    fun openResponseBody(response: yr1): o12

    fun trailers(): rp1

    fun cancel()
}
