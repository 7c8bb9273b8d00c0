package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/** A change to the recorded samples before they are encoded; returns how many samples remain. */
interface AudioEffect {
    fun process(samples: ShortArray, count: Int): Int
}

/** Voice filter: a high-pass below the voice band (about 200 Hz) removes hum and rumble. */
class NoiseFilterEffect(params: FileSizeCalculator.EncoderParamsBuilder) : AudioEffect {
    private val alpha = 1f / (1f + 2f * Math.PI.toFloat() * 200f / params.sampleRate)
    private var lastIn = 0f
    private var lastOut = 0f

    override fun process(samples: ShortArray, count: Int): Int {
        for (i in 0 until count) {
            val x = samples[i].toFloat()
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
        for (i in 0 until count) samples[i] = (samples[i] * gain).toInt().coerceIn(-32768, 32767).toShort()
        return count
    }
}

/** Skip silence: blocks much quieter than speech are left out. */
class NoiseSuppressorEffect(params: FileSizeCalculator.EncoderParamsBuilder) : AudioEffect {
    override fun process(samples: ShortArray, count: Int): Int {
        var sum = 0.0
        for (i in 0 until count) sum += samples[i].toDouble() * samples[i]
        return if (count == 0 || sqrt(sum / count) < SILENCE_RMS) 0 else count
    }

    private companion object {
        const val SILENCE_RMS = 100.0
    }
}

/**
 * Encodes a raw recording (16-bit PCM) into the job's file on its own thread, with the effects in
 * order. The file's extension picks the format: WAV here; the other formats are added with their
 * encoders. Progress, completion and failure run on the main looper.
 */
class AudioEncoder(private val context: Context, private val source: File, private val job: EncodingJob) {
    val effects: MutableList<AudioEffect> = mutableListOf()
    @Volatile private var progress = 0
    @Volatile private var cancelled = false
    private var error: Throwable = IllegalStateException("no error")
    private val main = Handler(Looper.getMainLooper())

    fun getProgress() = progress

    fun getError() = error

    fun cancel() {
        cancelled = true
    }

    fun start(onProgress: Runnable, onDone: Runnable, onError: Runnable) {
        Thread {
            try {
                val target = FileUtils.getFile(job.uri)
                when (target.extension) {
                    "wav" -> writeWav(target, onProgress)
                    else -> throw UnsupportedOperationException("No encoder for ." + target.extension + " files here")
                }
                main.post(onDone)
            } catch (e: Exception) {
                error = e
                main.post(onError)
            }
        }.start()
    }

    private fun writeWav(target: File, onProgress: Runnable) {
        val channels = job.params.channels
        val rate = job.params.sampleRate
        RandomAccessFile(target, "rw").use { out ->
            out.setLength(0)
            out.write(ByteArray(44))
            var dataBytes = 0L
            val block = ShortArray(rate / 10 * channels)
            val bytes = ByteArray(block.size * 2)
            BufferedInputStream(FileInputStream(source)).use { input ->
                var read: Int
                while (input.read(bytes).also { read = it } > 0) {
                    if (cancelled) throw InterruptedException("Encoding cancelled")
                    val count = read / 2
                    ByteBuffer.wrap(bytes, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(block, 0, count)
                    var kept = count
                    for (effect in effects) kept = effect.process(block, kept)
                    val buffer = ByteBuffer.allocate(kept * 2).order(ByteOrder.LITTLE_ENDIAN)
                    for (i in 0 until kept) buffer.putShort(block[i])
                    out.write(buffer.array())
                    dataBytes += kept * 2
                    progress = ((dataBytes * 100) / source.length().coerceAtLeast(1)).toInt().coerceAtMost(100)
                    main.post(onProgress)
                }
            }
            out.seek(0)
            out.write(wavHeader(dataBytes, rate, channels))
        }
    }

    private fun wavHeader(dataBytes: Long, rate: Int, channels: Int): ByteArray =
        ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt((36 + dataBytes).toInt()); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
            putInt(rate); putInt(rate * channels * 2); putShort((channels * 2).toShort()); putShort(16)
            put("data".toByteArray()); putInt(dataBytes.toInt())
        }.array()
}
