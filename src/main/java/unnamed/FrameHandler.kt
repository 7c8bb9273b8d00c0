package unnamed

import java.io.IOException

/**
 * Receives headers, data and resets for streams started by the peer.
 */
interface FrameHandler {
    /**
     * Called with the request headers of [streamId].
     */
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    /**
     * Called with the response headers of [streamId].
     */
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    /**
     * Called when [length] bytes of data for [streamId] are available from [source].
     */
    @Throws(IOException::class)
    fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    /**
     * Called when [streamId] is reset with [errorCode].
     */
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        @JvmField
        val NO_OP: FrameHandler = NoOpFrameHandler()
    }

    /** Accepts all headers and discards incoming data. */
    class NoOpFrameHandler : FrameHandler {
        override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>) = true

        override fun onHeaders(
            streamId: Int,
            responseHeaders: List<Header>,
            inFinished: Boolean
        ) = true

        @Throws(IOException::class)
        override fun onData(
            streamId: Int,
            source: BufferedSource,
            length: Int,
            inFinished: Boolean
        ): Boolean {
            source.l0(length.toLong())
            return true
        }

        override fun onRstStream(streamId: Int, errorCode: ErrorCode) = Unit
    }
}
