/*
 * Encodes one second of a generated tone into WAV, FLAC, Ogg Vorbis, MP3 and Opus and checks each
 * output's bytes at fixed offsets of its format. encode writes the samples as raw 16-bit
 * little-endian PCM and hands that file to an AudioEncoder. It then waits for the done or error
 * callback and returns the result file's bytes, so every test reads a finished file.
 */
package unnamed

import android.net.Uri
import contenthost.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

/** Each format that the encoder writes from a second of a 16 kHz tone. */
@RunWith(RobolectricTestRunner::class)
class FormatsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun encode(extension: String, channels: Int = 1, rate: Int = 16000): ByteBuffer {
        val raw = File(app.filesDir, "tone.raw")
        // Two bytes per sample per channel: 16000 × 1 × 2 = 32000 bytes at the defaults. i /
        // channels is integer division, so both channels of a frame get the same value.
        val pcm = ByteBuffer.allocate(rate * channels * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate * channels) pcm.putShort((8000 * sin(i / channels / 5.0)).toInt().toShort())
        raw.writeBytes(pcm.array())
        val target = File(app.filesDir, "tone.$extension")
        // Only the target's extension differs between tests, so the extension selects the output
        // format.
        val job = EncodingJob(null, Uri.fromFile(target), FileSizeCalculator.EncoderParamsBuilder(rate, channels))
        val encoder = AudioEncoder(app, raw, job)
        var result: String? = null
        // The error callback stores the encoder's error text, so a failure shows that text in the
        // assertion instead of a bare timeout.
        encoder.start(Runnable {}, Runnable { result = "done" }, Runnable { result = encoder.getError().toString() })
        waitUntil { ShadowLooper.idleMainLooper(); result != null }
        assertEquals("done", result)
        return ByteBuffer.wrap(target.readBytes())
    }

    /**
     * Reads ASCII tags such as "RIFF" or "OggS" at a byte offset.
     */
    private fun ByteBuffer.text(at: Int, length: Int) = String(array(), at, length)

    /** Where the stream's last Ogg page starts. */
    private fun ByteBuffer.lastPage() = String(array(), Charsets.ISO_8859_1).lastIndexOf("OggS")

    @Test
    fun wavHasItsHeaderAndAllSamples() {
        val wav = encode("wav").order(ByteOrder.LITTLE_ENDIAN)
        // In the 44-byte WAV header the sample rate sits at byte 24 and the data chunk size at
        // byte 40: 16000 samples × 2 bytes = 32000.
        assertEquals("RIFF", wav.text(0, 4))
        assertEquals(16000, wav.getInt(24))
        assertEquals(32000, wav.getInt(40))
    }

    @Test
    fun flacHasItsStreamInfoAndFrames() {
        for (channels in 1..2) {
            val flac = encode("flac", channels)
            assertEquals("fLaC", flac.text(0, 4))
            // STREAMINFO: sample rate (20 bits), channels - 1 (3), bits - 1 (5), total samples (36)
            val info = flac.getLong(18)
            // The eight bytes at 18 are read big-endian, as FLAC stores them. 15 is 16 bits minus
            // one, and with 4096-sample blocks the last block holds 16000 − 3 × 4096 = 3712
            // samples.
            assertEquals(16000L, info ushr 44)
            assertEquals(channels - 1L, (info ushr 41) and 7)
            assertEquals(15L, (info ushr 36) and 31)
            assertEquals(16000L, info and 0xFFFFFFFFFL)
            // the smallest block (the last one) and the largest
            assertEquals(16000 % 4096, flac.getShort(8).toInt())
            assertEquals(4096, flac.getShort(10).toInt())
            // the padding block is the last one, and the first frame follows it
            assertEquals(0x81, flac.get(42).toInt() and 0xFF)
            // STREAMINFO ends at byte 42. A 4-byte header and 40 bytes of padding put the first
            // frame's sync code at byte 86.
            assertEquals(0xFFF8, flac.getShort(86).toInt() and 0xFFFF)
        }
    }

    @Test
    fun oggVorbisIsAWholeStream() {
        val ogg = encode("ogg")
        // A first page with one segment has a 28-byte header, so the Vorbis identification packet
        // starts at byte 28 with its type byte, and the word follows at byte 29.
        assertEquals("OggS", ogg.text(0, 4))
        assertEquals("vorbis", ogg.text(29, 6))
        // the last page ends the stream at the last sample
        val last = ogg.lastPage()
        // In an Ogg page header, byte 5 holds the flags, with 4 marking the end of the stream. The
        // little-endian granule position at byte 6 counts samples, here 16000.
        assertEquals(4, ogg.get(last + 5).toInt() and 4)
        assertEquals(16000L, ogg.order(ByteOrder.LITTLE_ENDIAN).getLong(last + 6))
    }

    @Test
    fun mp3StartsWithAFrame() {
        val mp3 = encode("mp3")
        // An MP3 frame begins with 11 set sync bits, the top bits of the first 16-bit word.
        assertEquals(0xFFE0, mp3.getShort(0).toInt() and 0xFFE0)
    }

    @Test
    fun opusIsInOggWithItsHeadersAndPreSkip() {
        // 32 kHz is not an Opus rate: the samples are resampled to 48 kHz
        for (rate in listOf(16000, 32000)) {
            // OpusHead follows the first page's 28-byte header, with the pre-skip of 312 at offset
            // 10 and the input rate at offset 12. The 19-byte head is followed by the second
            // page's 28-byte header and then OpusTags.
            val opus = encode("opus", rate = rate).order(ByteOrder.LITTLE_ENDIAN)
            assertEquals("OggS", opus.text(0, 4))
            assertEquals("OpusHead", opus.text(28, 8))
            assertEquals(312, opus.getShort(28 + 10).toInt())
            assertEquals(rate, opus.getInt(28 + 12))
            assertEquals("OpusTags", opus.text(28 + 19 + 28, 8))
            // a second at 48 kHz after the pre-skip
            assertEquals(48000L + 312, opus.getLong(opus.lastPage() + 6))
        }
    }
}
