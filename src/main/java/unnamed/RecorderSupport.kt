/*
 * Gathers the recorder's support code: the exceptions and error codes of a failed recording,
 * status notifications on one channel, plain-file helpers and naming, the microphone source and
 * the raw PCM writer. Audio flows from the AudioRecord-backed source that RecorderFactory builds
 * into EncodingJob, which appends it as little-endian 16-bit samples to FileStore's partial file.
 * FileStore finds the raw files waiting to be encoded and names each encoded target from the
 * settings' name pattern and format. A RecordingTaskBase opens the microphone as soon as it is
 * built, so start, read and stop follow on a ready task, and release ends it for good.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.AudioFormat
import android.media.AudioRecord
import android.net.Uri
import android.os.Binder
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.recorder.services.CallRecService
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A recording could not be made: the microphone, the recording thread or the encoder failed. */
open class RecorderException(message: String, val errorCode: Int) : Exception(message)

/** A recording could not be prepared: its folder, the contact lookup or the microphone. */
class ProcessingException(message: String, val errorCode: Int) : Exception(message)

/**
 * The errorCode values of RecorderException and ProcessingException; RecordingTaskBase uses
 * RECORDING_ERROR when the AudioRecord constructor throws.
 */
object ErrorCodes {
    const val CONTACT_ERROR = 1
    const val ENCODING_ERROR = 2
    const val RECORDING_ERROR = 3
}

/** The recorder's side of the service lifecycle. */
interface ServiceLifecycle {
    /**
     * start is just another way in: it runs onCreate and nothing more.
     */
    fun start() = onCreate()
    fun onCreate()
    fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int
    fun onDestroy()
    fun stopRecording()
}

/**
 * Carries the service instance itself, so a client bound in the same process can call it directly.
 */
class LocalBinder(val service: CallRecService) : Binder()

interface RecordingListener {
    fun onRecordingStarted()
}

/** Something that yields a notification; implementers name the method either way. */
interface NotificationProvider<T> {
    /**
     * Each default calls the other, so an implementer must override at least one of build and
     * getNotification; RecorderStatusNotification overrides build, and getNotification then
     * reaches it.
     */
    fun build(): Notification = getNotification()
    fun getNotification(): Notification = build()
}

class NotificationSpec

/** The recorder's notification channel ("status", also made at app start). */
object NotificationChannelHelper {
    fun getInstance() = this

    /**
     * Returns the channel id on every API level; the channel is created only on Android O and
     * later, and only when none with that id exists yet, so an existing channel is left as it is.
     */
    fun ensureChannel(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL) == null) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, "Status", NotificationManager.IMPORTANCE_LOW))
            }
        }
        return CHANNEL
    }

    private const val CHANNEL = "status"
}

/** A status notification of the recorder: title, text and whether it stays. */
open class RecorderStatusNotification(
    private val context: Context,
    private val title: String,
    private val text: String,
    private val ongoing: Boolean,
    private val silent: Boolean
) : NotificationProvider<NotificationSpec> {
    /**
     * The ongoing flag also picks the small icon: an ongoing notice shows the encoding icon, any
     * other the error icon. The text is also the expanded BigTextStyle body, so a long message is
     * not cut to one line.
     */
    override fun build(): Notification = NotificationCompat.Builder(context, NotificationChannelHelper.ensureChannel(context))
        .setSmallIcon(if (ongoing) R.drawable.ic_notify_encoding else R.drawable.ic_notify_error)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(text))
        .setOngoing(ongoing)
        .setNotificationSilent()
        .apply { if (!silent) setDefaults(NotificationCompat.DEFAULT_SOUND) }
        .build()
}

/**
 * Never ongoing, so it can be swiped away and always shows the error icon; message becomes the
 * title and article the text.
 */
class ProcessingNotification(context: Context, message: String, article: String, silent: Boolean) :
    RecorderStatusNotification(context, message, article, false, silent)

/** Waiting for calls. */
class RecordingNotification(context: Context, silent: Boolean) : RecorderStatusNotification(
    context, context.getString(R.string.app_name), context.getString(R.string.notify_msg_waiting), true, silent)

/** A call is being recorded. */
class RecordingStartedResult(context: Context, silent: Boolean) : RecorderStatusNotification(
    context, context.getString(R.string.app_name), context.getString(R.string.notify_msg_recording), true, silent)

/** Numbers that carry no caller: hidden, private or unknown. */
object PhoneUtils {
    /**
     * Null, empty and whitespace-only numbers count as unknown, as do two fixed values and the
     * words private and unknown in any letter case.
     */
    fun isUnknown(number: String?) = number.isNullOrBlank() || number == "-1" || number == "-2" ||
        number.equals("private", true) || number.equals("unknown", true)
}

object AdUnitValidator {
    /**
     * Gives the same answer as PhoneUtils.isUnknown for the same input.
     */
    fun matches(number: String?) = PhoneUtils.isUnknown(number)
}

/**
 * Stand-in: the periodic sync while recording has no cloud service behind it in this program, so
 * scheduling it does nothing.
 */
class SyncScheduler {
    fun schedule(context: Context) {}
}

object ContactQuery {
    /**
     * Passes straight to the ContentResolver; the Cursor may be null, and the caller closes it.
     */
    fun query(context: Context, uri: Uri, projection: Array<String>?, selection: String?,
              args: Array<String>?, order: String?): Cursor? =
        context.contentResolver.query(uri, projection, selection, args, order)
}

/** The MediaRecorder bit rate for a sample rate. */
object BitRateCalc {
    /**
     * Twice the sample rate, held between 12200 and 128000. For example, 8000 Hz gives 16000 and
     * 44100 gives 88200, while 96000 gives 192000, which is cut to 128000, and 4000 gives 8000,
     * which is raised to 12200.
     */
    fun forSampleRate(sampleRate: Int) = (sampleRate * 2).coerceIn(12200, 128000)
}

object DurationFormatter {
    /**
     * The text comes from UiUtils.formatDuration, using the milliseconds alone.
     */
    fun format(context: Context, millis: Long) = UiUtils.formatDuration(millis)
}

/** The size of a recording file; EncoderParamsBuilder carries the raw audio's shape. */
class FileSizeCalculator(private val file: File?) {
    /**
     * A null file counts as 0 bytes, as does a missing one, since File.length gives 0 for it.
     */
    fun calculate(): Long = file?.length() ?: 0

    class EncoderParamsBuilder(val sampleRate: Int, val channels: Int)
}

/** The call data of one raw recording waiting to be encoded. */
class RecordingInfo(
    var uri: Uri? = null,
    var phoneNumber: String? = null,
    var contactName: String? = null,
    var notes: String = "",
    var callType: String? = null,
    var startTime: Long = 0
)

interface EncodingCallback {
    fun onEncoded(encodedFile: Uri)
}

/** File helpers of the recorder; recordings are plain files (file: Uris). */
object FileUtils {
    class FileEntry(val name: String, val modified: Long, val uri: Uri)

    /**
     * A folder that is missing or cannot be listed gives an empty list. The filter runs on the
     * built entries in listFiles' order, which is unsorted.
     */
    fun list(context: Context, folder: Uri?, filter: (FileEntry) -> Boolean): List<FileEntry> =
        getFile(folder).listFiles().orEmpty()
            .map { FileEntry(it.name, it.lastModified(), Uri.fromFile(it)) }
            .filter(filter)

    /**
     * A null Uri does nothing.
     */
    fun deleteUri(context: Context, uri: Uri?) {
        if (uri != null) getFile(uri).delete()
    }

    fun deleteFile(file: File) = file.delete()

    /**
     * True only when every permission is granted; an empty array gives true.
     */
    fun hasPermissions(context: Context, permissions: Array<String>) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun getDisplayName(context: Context, uri: Uri?) = getFileName(uri)

    fun getReadablePath(context: Context, uri: Uri?) = uri?.path.toString()

    /**
     * The folder that holds the file, as a file: Uri.
     */
    fun getTreeUri(uri: Uri?): Uri = Uri.fromFile(getFile(uri).parentFile)

    fun getFileName(uri: Uri?) = getFile(uri).name

    /**
     * Returns the Uri both when the file is newly made and when it already existed; null only when
     * it could not be made and does not exist.
     */
    fun createFile(context: Context, tree: Uri, name: String): Uri? {
        val file = File(getFile(tree), name)
        return if (file.createNewFile() || file.exists()) Uri.fromFile(file) else null
    }

    /**
     * Only the Uri's path is used, so any Uri maps to the local path with the same text; a null
     * Uri or path becomes the name "null".
     */
    fun getFile(uri: Uri?) = File(uri?.path.toString())

    /** The name itself if free, else "name (1)", "name (2)"... in the folder. */
    fun getNextFile(folder: File?, name: String, extension: String?): File {
        // A null or empty extension adds no dot.
        val suffix = if (extension.isNullOrEmpty()) "" else ".$extension"
        var file = File(folder, name + suffix)
        var i = 1
        // Example: with name acr and extension ogg, it tries acr.ogg, then acr (1).ogg, then acr
        // (2).ogg, until one is free. i++ uses the current number before raising it, so the first
        // clash tries (1).
        while (file.exists()) file = File(folder, "$name (${i++})$suffix")
        return file
    }

    fun move(from: File, to: File) {
        // renameTo fails when source and target are on different file systems. In that case the
        // file is copied over any existing target, and the source is then deleted.
        if (!from.renameTo(to)) {
            from.copyTo(to, true)
            from.delete()
        }
    }
}

/** Builds the microphone source of a recording. */
object RecorderFactory {
    /**
     * Every source is a FileRecordingTask, and building one opens the microphone, so a
     * RecorderException from RecordingTaskBase comes out of this call.
     */
    fun create(context: Context, audioSource: Int, sampleRate: Int, audioSessionId: Int, encoding: Int, path: String): PcmSource =
        FileRecordingTask(context, audioSource, sampleRate, audioSessionId, encoding, path)
}

/** 16-bit PCM from the microphone (AudioRecord), mono or stereo as the channel setting says. */
abstract class RecordingTaskBase(
    protected val context: Context,
    private val audioSource: Int,
    private val sampleRate: Int,
    private val audioSessionId: Int,
    private val encoding: Int,
    protected val outputFile: String
) : PcmSource {
    /**
     * Opened when the task is made, on the service's thread, so that a microphone that cannot be
     * opened (held by another app) fails the recording's start there, with a RecorderException.
     */
    private var record: AudioRecord? = open()

    /**
     * onStart runs right after startRecording and onStop right after the microphone stops, on the
     * caller's thread.
     */
    abstract fun onStart()
    abstract fun onStop()

    private fun open(): AudioRecord {
        /**
         * A channel count of two from AudioDefaults gives stereo; any other count falls back to
         * mono.
         */
        val channels = if (AudioDefaults.getChannelCount() == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        /**
         * The minimum buffer is raised to sampleRate bytes when smaller, which also replaces a
         * negative error from getMinBufferSize, and is then doubled below. Example: 8000 Hz with a
         * minimum of 640 gives 8000, so the buffer is 16000 bytes.
         */
        val size = AudioRecord.getMinBufferSize(sampleRate, channels, encoding).coerceAtLeast(sampleRate)
        val audio = try {
            AudioRecord(audioSource, sampleRate, channels, encoding, size * 2)
        } catch (e: RuntimeException) {
            // Bad parameters make the constructor throw an IllegalArgumentException, which is a
            // RuntimeException, so it surfaces as a RecorderException with RECORDING_ERROR.
            throw RecorderException(e.message.toString(), ErrorCodes.RECORDING_ERROR)
        }
        /**
         * An AudioRecord that was built but did not initialize is released before the throw, so
         * the native recorder is not left held.
         */
        if (audio.state != AudioRecord.STATE_INITIALIZED) {
            audio.release()
            throw RecorderException(context.getString(R.string.comment_msg_multi_app_rec), 6)
        }
        return audio
    }

    override fun start() {
        // After release there is no record, so start only runs onStart.
        record?.startRecording()
        onStart()
    }

    /**
     * Gives the number of shorts read or AudioRecord's negative error, and -1 once released.
     */
    override fun read(buffer: ShortArray, offset: Int, size: Int) = record?.read(buffer, offset, size) ?: -1

    override fun stop() {
        record?.stop()
        onStop()
    }

    /**
     * Clearing record makes isReady false and read return -1 from then on; a second release does
     * nothing.
     */
    override fun release() {
        record?.release()
        record = null
    }

    override fun isReady() = record != null
}

/**
 * One recording's audio. While the call lasts, write appends its 16-bit samples (little endian)
 * to the store's partial file; uri is where the encoded recording goes.
 */
class EncodingJob(
    private val fileStore: FileStore?,
    uri: Uri?,
    val params: FileSizeCalculator.EncoderParamsBuilder
) {
    /**
     * A null target becomes Uri.EMPTY, so uri is never null.
     */
    val uri: Uri = uri ?: Uri.EMPTY
    private var out: BufferedOutputStream? = null

    fun write(buffer: ShortArray, offset: Int, count: Int) {
        // The stream opens on the first write, in append mode, so samples add to whatever the
        // partial file already holds; fileStore must be non-null by then.
        val stream = out ?: BufferedOutputStream(FileOutputStream(fileStore!!.partialFile(), true)).also { out = it }
        // Each sample takes two bytes, low byte first. Example: -2 (0xFFFE) gives 0xFE then 0xFF,
        // and 300 (0x012C) gives 0x2C then 0x01.
        val bytes = ByteArray(count * 2)
        for (i in 0 until count) {
            val sample = buffer[offset + i].toInt()
            bytes[i * 2] = sample.toByte()
            bytes[i * 2 + 1] = (sample shr 8).toByte()
        }
        stream.write(bytes)
    }

    /**
     * Flushes and closes the stream; a later write reopens the same file and keeps appending to
     * it.
     */
    fun close() {
        out?.close()
        out = null
    }
}

/**
 * Where recordings are kept: the recording folder from the settings, the raw audio of the call in
 * progress and the raw recordings waiting to be encoded (in the app's files), and the name of each
 * new recording from the name pattern and format settings.
 */
class FileStore(private val context: Context) {
    private val settings = SettingsStore().audioSettings
    /**
     * Created when the store is built if absent; it holds partial.pcm and the recording.data
     * files.
     */
    private val rawFolder = File(context.filesDir, "raw").apply { mkdirs() }

    /**
     * Null when no recording path is set.
     */
    fun targetFolder(): Uri? = settings.recordingFullPath?.let { Uri.fromFile(File(it)) }

    /**
     * One fixed file for the call in progress, shared by every EncodingJob of this store.
     */
    fun partialFile() = File(rawFolder, "partial.pcm")

    /** The oldest raw recording waiting to be encoded. */
    fun nextPendingFile(): File? = rawFolder.listFiles()
        ?.filter { it.name.startsWith("recording.data") }
        ?.minByOrNull { it.lastModified() }

    /**
     * Always the partial file, whether or not it exists.
     */
    val recordFile: File? get() = partialFile()

    fun hasRecordFile() = partialFile().exists()

    fun createTargetUri(phone: String?, callType: String?, contactName: String?, startTime: Long): Uri? {
        // Returns null when no recording path is set, and makes the folder if it is absent.
        val folder = File(settings.recordingFullPath ?: return null).apply { mkdirs() }
        // With no pattern set, the default is the prefix, the caller and the date.
        val pattern = settings.formatNamePatternValue ?: "%n %m %d"
        val date = Date(startTime)
        // The pattern's space-separated tokens are replaced one by one and joined with
        // underscores; unknown tokens stay as written. For %m, the contact name wins, then the
        // number, then the call type, then the word call, and everything but letters, digits and +
        // is dropped. %d and %t give the same date format. Example: "%n %m" with contact name "Ann
        // B." gives acr_AnnB.
        val name = pattern.split(" ").joinToString("_") { part ->
            when (part) {
                "%n" -> "acr"
                "%m" -> (contactName ?: phone ?: callType ?: "call").replace(Regex("[^\\p{L}\\p{N}+]+"), "")
                "%d", "%t" -> SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", Locale.US).format(date)
                "%s" -> SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(date)
                else -> part
            }
        }
        // The extension follows the chosen format, and getNextFile adds a number when the name is
        // taken.
        return Uri.fromFile(FileUtils.getNextFile(folder, name, extensionFor(settings.formatEncodingValue)))
    }

    /** The target path of a new recording, from its call data. */
    fun saveRecord(folder: Uri?, callType: String?, phone: String, contactName: String?, store: SettingsStore?): String =
        createTargetUri(phone.ifEmpty { null }, callType, contactName, System.currentTimeMillis())!!.path.toString()

    companion object {
        // Keys are the stored setting values and values are the labels shown; linkedMapOf keeps
        // this order, so the two arrays below line up index by index.
        private val formats = linkedMapOf(
            "ogg" to ".ogg (default)",
            "wav" to ".wav",
            "flac" to ".flac",
            "mp3" to ".mp3",
            "opus" to ".opus",
            "aac" to ".m4a (AAC)",
            "aache" to ".m4a (HE-AAC)",
            "aaceld" to ".m4a (AAC-ELD)",
            "3gp" to ".3gp (AMR narrow band)",
            "3gp16" to ".3gp (AMR wide band)",
            "webm" to ".webm"
        )
        private val mediaRecorderFormats = setOf("aac", "aache", "aaceld", "3gp", "3gp16", "webm")

        fun formatLabels(context: Context): Array<CharSequence> = formats.values.toTypedArray()

        fun formatValues(context: Context): Array<String> = formats.keys.toTypedArray()

        /** The file extensions of the recordings, for the retention check. */
        fun encodingValues(context: Context): Array<String> = formats.keys.map { extensionFor(it) }.distinct().toTypedArray()

        /** Formats that MediaRecorder writes itself; the others are encoded from raw audio. */
        fun isMediaRecorderFormat(format: String?) = format in mediaRecorderFormats

        /** The voice filter, volume and silence skipping apply only to encoded formats. */
        fun hidesFilters(format: String) = isMediaRecorderFormat(format)

        // Several formats share one extension: the three AAC variants give m4a, and both AMR bands
        // give 3gp. No format means ogg, and any other key is its own extension; so the eleven
        // formats yield eight distinct extensions in encodingValues.
        fun extensionFor(format: String?) = when (format) {
            "aac", "aache", "aaceld" -> "m4a"
            "3gp16" -> "3gp"
            null -> "ogg"
            else -> format
        }
    }
}

/** Starts the recording service from a receiver; it goes foreground at once. */
object ServiceStarter {
    /**
     * On Android O and later, the started service must call startForeground soon after, or the
     * system stops it.
     */
    fun startService(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)
}
