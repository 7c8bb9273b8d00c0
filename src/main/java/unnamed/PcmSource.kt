/*
 * Contract for a source that fills short arrays with samples between start and stop.
 */
package unnamed

interface PcmSource {

    @Throws(RecorderException::class)
    fun start()

    fun read(buffer: ShortArray, offset: Int, size: Int): Int

    fun stop()

    fun release()

    fun isReady(): Boolean

}
