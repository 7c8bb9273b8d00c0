/*
 * Turns a raw 16-bit little-endian PCM recording into a WAV, Ogg Vorbis, MP3, Opus or FLAC file.
 * AudioEncoder reads the source in 100 ms blocks on a worker thread and runs each block through
 * its effects in list order. It then passes the interleaved samples to a FormatWriter chosen by
 * the target's extension. finish must follow the last write so the writer can complete and close
 * its container. Progress is a volatile percentage that the callback, posted after every block,
 * reads. A failure is stored where the onError callback can fetch it.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import com.github.obbelio.lamejni.Lame
import com.github.obbelio.opusjni.Opus
import com.github.obbelio.vorbisjni.Vorbis
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/** A change to the recorded samples before they are encoded; returns how many samples remain. */
interface AudioEffect {
    /**
     * Works in place on samples[0 until count]. The returned count is what the next effect
     * receives, so returning 0 drops the block.
     */
    fun process(samples: ShortArray, count: Int): Int
}

/** Voice filter: a high-pass below the voice band (about 200 Hz) removes hum and rumble. */
class NoiseFilterEffect(params: FileSizeCalculator.EncoderParamsBuilder) : AudioEffect {
    /**
     * First-order high-pass coefficient, RC / (RC + dt) for a 200 Hz cutoff. At 44100 Hz, alpha =
     * 1 / (1 + 2π·200/44100) ≈ 0.972.
     */
    private val alpha = 1f / (1f + 2f * Math.PI.toFloat() * 200f / params.sampleRate)
    /**
     * Filter state carried from block to block, so one instance must serve one stream.
     */
    private var lastIn = 0f
    private var lastOut = 0f

    override fun process(samples: ShortArray, count: Int): Int {
        for (i in 0 until count) {
            val x = samples[i].toFloat()
            // y[n] = alpha·(y[n−1] + x[n] − x[n−1]). A constant input decays toward 0, while fast
            // changes pass through.
            lastOut = alpha * (lastOut + x - lastIn)
            lastIn = x
            samples[i] = lastOut.toInt().coerceIn(-32768, 32767).toShort()
        }
        return count
    }
}

/** Gain: every sample times the volume setting, clipped. */
class VolumeEffect(private val gain: Float) : AudioEffect {
    override fun process(samples: ShortArray, count: Int): Int {
        // With gain 2, the sample 20000 becomes 40000, which is clipped to 32767. Without
        // coerceIn, toShort would wrap it to −25536.
        for (i in 0 until count) samples[i] = (samples[i] * gain).toInt().coerceIn(-32768, 32767).toShort()
        return count
    }
}

/** Skip silence: blocks much quieter than speech are left out. */
class NoiseSuppressorEffect(params: FileSizeCalculator.EncoderParamsBuilder) : AudioEffect {
    override fun process(samples: ShortArray, count: Int): Int {
        var sum = 0.0
        for (i in 0 until count) sum += samples[i].toDouble() * samples[i]
        // Root mean square of the block, compared with 100. If every sample is ±50, the RMS is 50
        // and the block is dropped by returning 0. An empty block also gives 0.
        return if (count == 0 || sqrt(sum / count) < SILENCE_RMS) 0 else count
    }

    private companion object {
        const val SILENCE_RMS = 100.0
    }
}

/**
 * Encodes a raw recording (16-bit PCM) into the job's file on its own thread, with the effects in
 * order. The file's extension picks the format. Progress, completion and failure run on the main looper.
 */
class AudioEncoder(private val context: Context, private val source: File, private val job: EncodingJob) {
    /**
     * Applied in list order to every block. The worker iterates this list, so effects should be
     * added before start.
     */
    val effects: MutableList<AudioEffect> = mutableListOf()
    /**
     * Volatile because the worker writes it and callbacks on the main thread read it.
     */
    @Volatile private var progress = 0
    @Volatile private var cancelled = false
    /**
     * Set on the worker before onError is posted, so onError can read the failure through
     * getError.
     */
    private var error: Throwable = IllegalStateException("no error")
    private val main = Handler(Looper.getMainLooper())

    fun getProgress() = progress

    fun getError() = error

    fun cancel() {
        // The worker sees the flag before its next block and fails with InterruptedException,
        // which is reported through onError.
        cancelled = true
    }

    fun start(onProgress: Runnable, onDone: Runnable, onError: Runnable) {
        Thread {
            try {
                val target = FileUtils.getFile(job.uri)
                val rate = job.params.sampleRate
                val channels = job.params.channels
                // The extension alone picks the format and is case-sensitive. a.WAV has the
                // extension "WAV" and falls through to the else branch.
                val writer = when (target.extension) {
                    "wav" -> WavWriter(target, rate, channels)
                    "ogg" -> VorbisWriter(target, rate, channels)
                    "mp3" -> Mp3Writer(target, rate, channels)
                    "opus" -> OpusWriter(target, rate, channels)
                    "flac" -> FlacWriter(target, rate, channels)
                    else -> throw UnsupportedOperationException("No encoder for ." + target.extension + " files here")
                }
                encode(writer, onProgress)
                // Posted only after writer.finish has completed the file.
                main.post(onDone)
            } catch (e: Throwable) {
                error = e
                // Catches Throwable, so native-library errors such as UnsatisfiedLinkError also
                // reach onError.
                main.post(onError)
            }
        }.start()
    }

    /** Reads the raw file in blocks of 100 ms, applies the effects and hands the samples on. */
    private fun encode(writer: FormatWriter, onProgress: Runnable) {
        // 100 ms of interleaved samples. At 44100 Hz stereo that is 4410 × 2 = 8820 shorts, read
        // as 17640 bytes.
        val block = ShortArray(job.params.sampleRate / 10 * job.params.channels)
        val bytes = ByteArray(block.size * 2)
        var done = 0L
        BufferedInputStream(FileInputStream(source)).use { input ->
            var read: Int
            // A read can return fewer bytes than asked for, and the loop ends when read returns −1
            // at the end of the stream.
            while (input.read(bytes).also { read = it } > 0) {
                if (cancelled) throw InterruptedException("Encoding cancelled")
                // An odd trailing byte is not counted.
                val count = read / 2
                ByteBuffer.wrap(bytes, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(block, 0, count)
                var kept = count
                for (effect in effects) kept = effect.process(block, kept)
                // Rounds down to whole frames, so 5 samples left in stereo pass on 4.
                writer.write(block, kept - kept % job.params.channels)
                done += read
                // Percentage of source bytes read, capped at 100. coerceAtLeast(1) prevents a
                // division by zero when the length is zero.
                progress = ((done * 100) / source.length().coerceAtLeast(1)).toInt().coerceAtMost(100)
                main.post(onProgress)
            }
        }
        writer.finish()
    }
}

/** One output format: takes the processed samples (interleaved) block by block. */
private interface FormatWriter {
    /**
     * samples holds count valid interleaved shorts. The caller reuses the array for the next
     * block, so a writer must take what it needs before returning.
     */
    fun write(samples: ShortArray, count: Int)
    fun finish()
}

private class WavWriter(target: File, private val rate: Int, private val channels: Int) : FormatWriter {
    /**
     * Reserves 44 zero bytes for the header, which finish fills in once the data length is known.
     * setLength(0) drops the contents of any older file first.
     */
    private val out = RandomAccessFile(target, "rw").apply { setLength(0); write(ByteArray(44)) }
    private var dataBytes = 0L

    override fun write(samples: ShortArray, count: Int) {
        val buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until count) buffer.putShort(samples[i])
        out.write(buffer.array())
        dataBytes += count * 2
    }

    override fun finish() {
        out.seek(0)
        out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            // RIFF size is 36 plus the data bytes, which is the 44-byte header minus the 8 bytes
            // of the RIFF id and size field. One second of 8000 Hz mono has 16000 data bytes and a
            // RIFF size of 16036.
            put("RIFF".toByteArray()); putInt((36 + dataBytes).toInt()); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
            // Byte rate and block alignment: 44100 Hz stereo gives 176400 bytes per second and 4
            // bytes per frame. The final 16 is the bits per sample.
            putInt(rate); putInt(rate * channels * 2); putShort((channels * 2).toShort()); putShort(16)
            put("data".toByteArray()); putInt(dataBytes.toInt())
        }.array())
        out.close()
    }
}

/** Ogg Vorbis, the default format: the Vorbis library gives the whole Ogg stream. */
private class VorbisWriter(target: File, rate: Int, channels: Int) : FormatWriter {
    private val out = FileOutputStream(target)
    private val vorbis = Vorbis().apply { open(rate, channels, 0.4f) }

    override fun write(samples: ShortArray, count: Int) {
        // Empty blocks, such as those dropped by the silence effect, are not passed to the
        // encoder.
        if (count > 0) out.write(vorbis.encode(samples, 0, count))
    }

    override fun finish() {
        out.write(vorbis.encode(ShortArray(0), 0, 0))
        vorbis.close()
        out.close()
    }
}

private class Mp3Writer(target: File, rate: Int, channels: Int) : FormatWriter {
    private val out = FileOutputStream(target)
    private val lame = Lame().apply { open(rate, channels, if (channels == 1) MONO else JOINT_STEREO, 5) }

    override fun write(samples: ShortArray, count: Int) = out.write(lame.encode(samples, 0, count))

    override fun finish() {
        // The bytes returned by close are the end of the stream, and they are written before the
        // file is closed.
        out.write(lame.close())
        out.close()
    }

    private companion object {
        const val JOINT_STEREO = 1
        const val MONO = 3
    }
}

/**
 * Opus packets of 20 ms in an Ogg stream (StreamMultiplexer), after the OpusHead and OpusTags
 * headers. Opus takes 8, 12, 16, 24 or 48 kHz: other rates are resampled (linearly) to 48 kHz.
 */
private class OpusWriter(target: File, private val rate: Int, private val channels: Int) : FormatWriter {
    private val file = StreamMultiplexer(FileOutputStream(target))
    private val stream = file.createStream()
    /**
     * Supported rates are used unchanged. 44100 Hz is not one of them, so Opus runs at 48000 and
     * the input is resampled.
     */
    private val opusRate = if (rate in intArrayOf(8000, 12000, 16000, 24000, 48000)) rate else 48000
    private val opus = Opus().apply { open(opusRate, channels, 32000) }
    /**
     * 20 ms per frame: 48000 / 50 = 960 samples per channel, or 1920 for stereo.
     */
    private val frame = ShortArray(opusRate / 50 * channels)
    private var filled = 0
    private var granule = 0L
    /**
     * One encoded packet is held back so that finish can mark the final one as the end of the
     * stream.
     */
    private var pending: ByteArray? = null
    /** Input samples per channel, for where the stream ends. */
    private var inputFrames = 0L
    /** Where the next resampled sample lies, in input samples after [last]. */
    private var position = 1.0
    /**
     * The previous block's final frame, which is the left neighbour while position is below 1. It
     * holds zeros before the first block.
     */
    private val last = ShortArray(channels)

    init {
        stream.writePacket(ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).apply {
            // OpusHead: version 1, channel count, pre-skip, the input's original rate, output gain
            // 0 and channel mapping family 0, 19 bytes in all, at granule 0.
            put("OpusHead".toByteArray()); put(1); put(channels.toByte()); putShort(PRE_SKIP.toShort()); putInt(rate); putShort(0); put(0)
        }.array(), 0, false)
        val vendor = "libopus".toByteArray()
        stream.writePacket(ByteBuffer.allocate(16 + vendor.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            // OpusTags: the vendor string's length and text, then a count of 0 user comments.
            put("OpusTags".toByteArray()); putInt(vendor.size); put(vendor); putInt(0)
        }.array(), 0, false)
    }

    override fun write(samples: ShortArray, count: Int) {
        // Counts input frames at the input rate. finish uses the total to place the end granule.
        inputFrames += count / channels
        // At a supported rate the block passes straight through. Otherwise only the resampled
        // samples are used.
        val (pcm, size) = if (opusRate == rate) samples to count else resample(samples, count).let { it to it.size }
        var i = 0
        while (i < size) {
            // Copies as much as fits in the current frame. One block can fill several frames, or
            // leave a frame partly filled for the next call.
            val n = minOf(size - i, frame.size - filled)
            System.arraycopy(pcm, i, frame, filled, n)
            filled += n
            i += n
            if (filled == frame.size) writeFrame()
        }
    }

    /** Each packet is written when the next one is ready, so that the last one can end the stream. */
    private fun writeFrame() {
        pending?.let { stream.writePacket(it, granule, false) }
        pending = opus.encode(frame, 0, frame.size)
        // Granule positions always count 48 kHz samples, so each 20 ms frame adds 960 whatever
        // opusRate is.
        granule += 48000 / 50
        filled = 0
    }

    /** Linear interpolation from the input rate to 48 kHz, carried on from block to block. */
    private fun resample(input: ShortArray, count: Int): ShortArray {
        val frames = count / channels
        // Input frames advanced per output frame: 44100 / 48000 = 0.91875.
        val step = rate.toDouble() / opusRate
        // Upper bound on the output frames that fit before position passes frames. 4410 frames
        // starting from position 1.0 give (4409 / 0.91875 + 1) → 4799 frames.
        val out = ShortArray(((frames - position) / step + 1).toInt().coerceAtLeast(0) * channels)
        var o = 0
        while (position < frames && o < out.size) {
            val i = position.toInt()
            for (c in 0 until channels) {
                val a = if (i == 0) last[c] else input[(i - 1) * channels + c]
                // Linear blend per channel: position 2.25 gives input[1] + 0.25·(input[2] −
                // input[1]).
                out[o++] = (a + (input[i * channels + c] - a) * (position - i)).toInt().toShort()
            }
            position += step
        }
        // Moves position onto the next block, whose first frame is again index 1, with this
        // block's last frame kept in last.
        position -= frames
        if (frames > 0) System.arraycopy(input, (frames - 1) * channels, last, 0, channels)
        return out.copyOf(o)
    }

    /**
     * The decoder drops the first PRE_SKIP samples (the encoder's lookahead), so silent frames
     * follow until every input sample is out, and the last page ends at the last one.
     */
    override fun finish() {
        // End granule in 48 kHz samples plus the pre-skip: one second of 44100 Hz input ends at
        // 48000 + 312 = 48312.
        val end = inputFrames * 48000 / rate + PRE_SKIP
        // Pads with silent frames until any partial frame is out and granule reaches end. With
        // granule at 48000 and end at 48312, one more frame brings granule to 48960.
        while (filled > 0 || granule < end) {
            // Zeros the unfilled tail. On later rounds filled is 0, so the whole frame is silence.
            frame.fill(0, filled)
            writeFrame()
        }
        // The held-back last packet carries the exact end granule and the end-of-stream flag, so
        // players cut off the padding.
        pending?.let { stream.writePacket(it, end, true) }
        opus.close()
        file.close()
    }

    private companion object {
        /** libopus's lookahead in 48 kHz samples, for every rate and the VOIP application. */
        const val PRE_SKIP = 312
    }
}

/**
 * FLAC through FlacStreamWriter: each block of 4096 samples becomes a frame (header, one subframe
 * per channel, CRC-16); each channel takes the smaller of the fixed and the LPC predictor, or its
 * samples as they are when the block is too short to predict.
 */
private class FlacWriter(target: File, rate: Int, private val channels: Int) : FormatWriter {
    private val config = EncoderConfig().also { it.setChannels(channels); it.setSampleRate(rate); it.setBitsPerSample(16) }
    private val file = RandomAccessFile(target, "rw").apply { setLength(0) }
    private val writer = FlacStreamWriter(object : ByteStream {
        // In this adapter, skip seeks to nBytes as an absolute offset. read writes len bytes from
        // buf into the file and returns len.
        override fun skip(nBytes: Long): Long = nBytes.also { file.seek(it) }
        override fun read(buf: ByteArray, offset: Int, len: Int) = len.also { file.write(buf, offset, it) }
        override fun close() = file.close()
        override fun isEof() = true
        override fun getPosition() = file.filePointer
        override fun writeByte(b: Byte) = file.write(b.toInt())
    }, config)
    private val fixed = FixedSubframeEncoder(config).apply { configure(EncoderOptions()) }
    private val lpc = LpcSubframeEncoder(config).apply { validate(EncoderOptions()) }
    /**
     * MD5 of the raw little-endian PCM, which is passed to finish with the config.
     */
    private val md5 = MessageDigest.getInstance("MD5")
    /**
     * One block of blockSize frames times the channel count, interleaved as ints.
     */
    private val block = IntArray(config.blockSize * channels)
    private var filled = 0

    init {
        writer.open()
    }

    override fun write(samples: ShortArray, count: Int) {
        val bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until count) {
            block[filled++] = samples[i].toInt()
            bytes.putShort(samples[i])
            // A frame is written each time the buffer fills, which can happen partway through a
            // call. The rest stays buffered.
            if (filled == block.size) writeBlock()
        }
        md5.update(bytes.array())
    }

    private fun writeBlock() {
        // Samples per channel in this block. The last block can be shorter.
        val count = filled / channels
        val number = writer.nextFrameNumber()
        val frame = BitWriter(filled * 2 + 32, 0)
        // The 14-bit sync code, followed by a reserved bit and the fixed-blocksize strategy bit,
        // both 0.
        frame.writeBits(0xFFF8, 16)
        frame.writeBits(7, 4) // block size in 16 bits after the frame number
        frame.writeBits(0, 4) // sample rate from STREAMINFO
        frame.writeBits((channels - 1).toLong(), 4)
        frame.writeBits(4, 3) // 16 bits per sample
        frame.writeBits(0, 1)
        writeUtf8(frame, number)
        // The block size minus one, so 4096 samples are written as 4095.
        frame.writeBits((count - 1).toLong(), 16)
        // CRC-8 over the header bytes written so far, which is everything before the subframes.
        // The header ends on a byte boundary.
        frame.writeBits(crc(frame, 8, 0x07).toLong(), 8)
        for (channel in 0 until channels) {
            // Short blocks skip both predictors. Each channel's samples are written out at 16
            // bits.
            if (count < 32) {
                frame.writeBits(2, 8) // verbatim
                frame.writeSamples(block, 16, channel, channels - 1, count)
                continue
            }
            fixed.encodeSamples(block, count, channel, channels - 1, 0, 16)
            lpc.encodeSamples(block, count, channel, channels - 1, 0, 16)
            // Both predictors are tried on the channel and the smaller result is kept. LPC wins
            // only when it is strictly smaller, so a tie goes to the fixed predictor.
            if (lpc.estimatedBits < fixed.totalBits) frame.append(lpc.getData()) else fixed.writeTo(frame)
        }
        // Pads to a byte boundary. At bitPosition 1003, 5 zero bits are added. At a multiple of 8,
        // (8 − 0) % 8 gives 0.
        frame.writeBits(0, (8 - frame.bitPosition % 8) % 8)
        // The CRC-16 covers the whole frame, including the header and its CRC-8, so it is computed
        // after the padding.
        frame.writeBits(crc(frame, 16, 0x8005).toLong(), 16)
        writer.writeFrame(EncodedFrame(frame, count, number))
        filled = 0
    }

    /** Frame numbers are coded like UTF-8 characters. */
    private fun writeUtf8(frame: BitWriter, value: Long) {
        // Values below 0x80 take a single byte as they are, so frame 5 is written as 0x05.
        if (value < 0x80) return frame.writeBits(value, 8)
        var bytes = 2
        // Finds how many bytes the value needs, since n bytes carry 5n + 1 bits. Two bytes hold
        // values up to 2047, and three bytes up to 65535.
        while (value >= 1L shl (5 * bytes + 1)) bytes++
        frame.writeBits((0xFF00 shr bytes).toLong() and 0xFF or (value shr (6 * (bytes - 1))), 8)
        // Continuation bytes of the form 10xxxxxx, six bits each, highest first. The value 200
        // becomes 0xC3 0x88.
        for (i in bytes - 2 downTo 0) frame.writeBits(0x80L or ((value shr (6 * i)) and 0x3F), 8)
    }

    /** CRC over the whole bytes written so far (8 bits: polynomial 0x07, 16 bits: 0x8005). */
    private fun crc(frame: BitWriter, width: Int, polynomial: Int): Int {
        // Bitwise CRC, most significant bit first, starting from 0. Only whole bytes count, so
        // callers use it at byte boundaries.
        val top = 1 shl (width - 1)
        val mask = (1 shl width) - 1
        var crc = 0
        for (i in 0 until frame.bitPosition / 8) {
            // Each byte enters the top of the register. Then each of the 8 shifts applies the
            // polynomial when the top bit moves out.
            crc = crc xor ((frame.buffer[i].toInt() and 0xFF) shl (width - 8))
            repeat(8) { crc = if (crc and top != 0) ((crc shl 1) xor polynomial) and mask else (crc shl 1) and mask }
        }
        return crc
    }

    override fun finish() {
        // A final partial block becomes a shorter frame. Nothing is written here if the input
        // filled whole blocks exactly.
        if (filled > 0) writeBlock()
        writer.finish(md5.digest(), config)
    }
}

/** Whether the encoder wrappers load their native libraries. */
object VorbisLoader {
    /**
     * JvmField exposes these flags to Java as plain static fields that can be written at run time.
     */
    @JvmField var enabled = true
}

object LameLoader {
    @JvmField var enabled = true
}

object OpusLoader {
    @JvmField var enabled = true
}
