/*
 * Records phone calls for a service subclass and turns each recording into a saved call record.
 * onStartCommand reads the call from the intent and posts ProgressRunnable on progressHandler,
 * either at once or after recordDelaySeconds. That runnable starts either a MediaRecorder thread
 * or a raw PCM thread, depending on preferredFormat. finishRecording stops the thread and queues
 * the partial raw file as a pending file. encodeNext then encodes pending files one at a time
 * through AudioEncoder, and saveRecord stores a CallRecord in ObjectBox and mirrors missing
 * records into a backup database. The encoder and recordingThread fields keep one encode and one
 * recording thread at a time, and onCreate must run before onStartCommand because it creates
 * progressHandler.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import io.objectbox.BoxStore
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * context serves system services, content resolution, broadcasts and the receiver registered in
 * init, which stays registered until onDestroy.
 */
abstract class AbstractCallRecorderService(val context: Context) : ServiceLifecycle {
    /**
     * Handler() binds to the looper of the thread that builds this object. The one-minute encode
     * retries and the runnables that recording threads post when they end all run on that thread.
     */
    val handler = Handler()

    /**
     * Set when the running recording thread has to stop.
     */
    var stopRequested: AtomicBoolean = AtomicBoolean()

    /**
     * Passed unchanged to RecorderFactory.create when a PCM recording starts; it stays -1 unless a
     * subclass sets it.
     */
    var audioSessionId = -1
    /**
     * Maps each pending raw file to the call details captured by finishRecording. encodeNext drops
     * the entry once the file is encoded or found empty. A pending file with no entry gets a fresh
     * RecordingInfo built from the file's modification time.
     */
    private val pendingFiles = HashMap<File, RecordingInfo>()
    /**
     * One shared instance, so removeCallbacks can cancel a queued retry and at most one retry
     * waits on handler at a time.
     */
    private var encodeNextRunnable: Runnable = Runnable { this.encodeNext() }
    /**
     * The same instance is always posted, so scheduleProgressUpdate can cancel a delayed start
     * before it queues a new one.
     */
    private val progressRunnable = ProgressRunnable()
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Scratch lists for backupRecords. They are cleared at the start of every call, so they never
     * mix data from two saves.
     */
    private val defaultRecordNames: MutableList<String> = mutableListOf()
    private val backupRecordNames: MutableList<String> = mutableListOf()
    private val filteredRecordNames: MutableList<String> = mutableListOf()
    private val defaultRecords: MutableList<CallRecord> = mutableListOf()
    private val backupRecords: MutableList<CallRecord> = mutableListOf()
    private val filteredRecords: MutableList<CallRecord> = mutableListOf()

    /**
     * Turns the service's own progress broadcasts back into fields (progressPercent, showDialog,
     * isRecording, callDurationSec, callerLabel) and logs them through updateEncodingStatus.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Updates the service state from the broadcast progress events
            val action = intent.action

            // A show event sets progressPercent to -1, so updateEncodingStatus logs the caller and
            // duration instead of a percentage.
            if (action == showProgressAction) {
                progressPercent = -1
                showDialog = intent.getBooleanExtra("show", false)
                // Broadcasts from broadcastShowProgress always carry this extra, which keeps the
                // extras bundle non-null here.
                isRecording = intent.extras!!.get("recording") as Boolean?
                callDurationSec = intent.getLongExtra("sec", 0)
                callerLabel = intent.getStringExtra("phone")

                updateEncodingStatus()
            }

            if (action == setProgressAction) {
                // The percentage comes from encoder.getProgress(), which broadcastSetProgress
                // passes on during an encode.
                progressPercent = intent.getIntExtra("set", 0)

                updateEncodingStatus()
            }

            if (action == showLastAction) {
                Logger.logDebug(tag, "Encoding: Last")
            }
        }
    }

    /**
     * Created in init before anything else runs, so the fileStore!! uses elsewhere depend on that
     * order.
     */
    var fileStore: FileStore? = null
        private set

    protected var defaultSettings: SettingsStore.GeneralSettings? = null
    protected var fastSettings: SettingsStore.PasscodeSettings? = null
    /**
     * Read by deleteOldRecordings, startEncoding and saveRecord through settings!!, so init must
     * assign it before calling deleteOldRecordings.
     */
    private var settings: SettingsStore.AudioSettings? = null

    var callStartTime: Long = 0

    var fileTag: String? = null

    var isRecording: Boolean? = null
    /**
     * Set only by commands after the first one. handleStartIntent and resumeRecording use it to
     * decide whether recording starts immediately.
     */
    private var isServiceStarted: Boolean = false

    var audioFormat: Int = 0
    var channelCount: Int = 0
    var bitRate: Int = 0

    var audioRecorder: PcmSource? = null
        private set
    /**
     * Non-null while a file is being encoded. encodeNext returns early while it is set, and the
     * done runnable cb clears it.
     */
    private var encoder: AudioEncoder? = null
    var callType: String? = null
        private set
    /**
     * Set by MediaRecordingThread once mediaRecorder.start() succeeds. Its cleanup stops and
     * releases the recorder only when this is set.
     */
    var encodingFinished: Boolean = false

    private var lastBackupTime: Long = 0
    /**
     * AudioRecordingThread adds frames per channel here, so bytesRecorded / sampleRate gives
     * seconds recorded; for example, 80 000 at 8000 Hz is 10 s.
     */
    var bytesRecorded: Long = 0

    /**
     * Zero until set. updateNotification skips its division while it is zero.
     */
    var sampleRate: Int = 0

    var progressPercent = 0
    var callDurationSec = 0L
    var callerLabel: String? = null
    var showDialog = false

    /**
     * Non-null from the start of a recording until stopRecordingThread joins it. encodeNext does
     * nothing while it is set, so encoding waits for the recording to end.
     */
    private var recordingThread: Thread? = null
    /**
     * When FileStore.isMediaRecorderFormat accepts this value, the MediaRecorder path is used, and
     * startMediaRecording maps it to a container and codec.
     */
    var preferredFormat: String? = null

    /**
     * Destination of the current recording or encode. encodeNext overwrites it with each target
     * uri, and it is copied into the RecordingInfo of new recordings.
     */
    var outputUri: Uri? = null
    var phoneNumber: String? = null
    var contactName: String? = null
    private var contactPhotoUri: String? = null
    var progressHandler: Handler? = null
        private set
    /**
     * True only when the start intent carries the startService extra. Without it,
     * handleStartIntent treats the command as a request to finish.
     */
    private var startedFromIntent: Boolean = false

    /**
     * Captured just before the recorder starts and saved as the CallRecord timestamp.
     */
    private var recordStartMillis: Long = 0
    var audioSource: Int = 0

    /**
     * Holds the encode's done runnable while an encode runs; the runnable sets this back to null.
     */
    protected var onEncodingDone: Runnable? = null

    private var isEncodingStarted = false

    /**
     * Delay before the first recording starts, in seconds; handleStartIntent multiplies it by 1000
     * for the handler.
     */
    abstract val recordDelaySeconds: Int

    /**
     * Order matters here. Settings are loaded before deleteOldRecordings reads them, and the
     * receiver is registered before encodeNext, so progress from encoding a leftover pending file
     * is already received.
     */
    init {
        this.fileStore = FileStore(context)
        this.defaultSettings = SettingsStore().generalSettings
        this.fastSettings = SettingsStore().passcodeSettings
        this.settings = SettingsStore().audioSettings

        deleteOldRecordings()
        val filter = IntentFilter()
        filter.addAction(SET_PROGRESS_ACTION)
        filter.addAction(SHOW_PROGRESS_ACTION)
        filter.addAction(SHOW_LAST_ACTION)
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.context.registerReceiver(this.receiver, filter)
        }
        // Resumes encoding any pending file left on disk. Recorder and processing failures go to
        // the hooks and end with onRecorderStopped, while other runtime failures are only printed.
        try {
            encodeNext()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } catch (xp: RecorderException) {
            xp.printStackTrace()
            onRecorderException(xp)
            onRecorderStopped()
        } catch (ej: ProcessingException) {
            ej.printStackTrace()
            onProcessingException(ej)
            onRecorderStopped()
        }
    }

    /**
     * Posted on progressHandler to begin a recording. Every Exception from startRecording becomes
     * a hook call followed by onRecorderStopped, so none reaches the looper.
     */
    inner class ProgressRunnable : Runnable {

        override fun run() {
            try {
                startRecording()
            } catch (xp: RecorderException) {
                xp.printStackTrace()
                onRecorderException(xp)
                onRecorderStopped()
            } catch (ej: ProcessingException) {
                ej.printStackTrace()
                onProcessingException(ej)
                onRecorderStopped()
            } catch (e: Exception) {
                // MediaRecorder.prepare or the document's creation failed
                e.printStackTrace()
                // Wrapping keeps subclasses to a single failure type, tagged RECORDING_ERROR.
                onRecorderException(RecorderException(e.message.toString(), ErrorCodes.RECORDING_ERROR))
                onRecorderStopped()
            }

        }
    }

    /**
     * Called after each failure path in this class and when canStart refuses a command.
     */
    abstract fun onRecorderStopped()

    open fun onProcessingException(processingException: ProcessingException) {}

    open fun onRecorderException(recorderException: RecorderException) { }

    /**
     * Deletes recordings in the target folder whose names contain an encoding value and whose
     * modification time plus the retention period is already past. With the one-week setting, a
     * file modified 10 days ago is due 3 days ago and is deleted, while one from 3 days ago is
     * kept. A setting that matches none of the options leaves today equal to w itself, and
     * w.before(w) is false, so nothing is deleted.
     */
    fun deleteOldRecordings() {
        val deleteRecordingValue = settings!!.deleteRecordingValue
        if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_off)) {
            return
        }
        try {
            val outputEncodingValues = FileStore.encodingValues(context)
            val userPartialCallRecordTargetFolder = fileStore!!.targetFolder()

            val files: List<FileUtils.FileEntry> =
                FileUtils.list(context, userPartialCallRecordTargetFolder) { n -> matchesEncodingValue(outputEncodingValues, n) }
            for (l in files) {
                val w = Calendar.getInstance()
                w.timeInMillis = l.modified

                // The file time is moved forward by the retention period and compared with now
                var today = w
                if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_1day)) {
                    today = Calendar.getInstance()
                    w.add(Calendar.DAY_OF_YEAR, 1)
                }

                if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_1week)) {
                    today = Calendar.getInstance()
                    w.add(Calendar.WEEK_OF_YEAR, 1)
                }

                if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_1month)) {
                    today = Calendar.getInstance()
                    w.add(Calendar.MONTH, 1)
                }

                if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_3month)) {
                    today = Calendar.getInstance()
                    w.add(Calendar.MONTH, 3)
                }

                if (deleteRecordingValue == ResourceResolver.resolveString(context, R.string.delete_6month)) {
                    today = Calendar.getInstance()
                    w.add(Calendar.MONTH, 6)
                }

                if (w.before(today)) {
                    FileUtils.deleteUri(context, l.uri)
                }
            }
        } catch (e: RuntimeException) {
            Logger.logDebug(TAG, "unable to delete old " + e.message)
        }

    }

    /**
     * Called by startRecording after prepareEncoder and before the recorder starts. A
     * ProcessingException here is reported through ProgressRunnable.
     */
    @Throws(ProcessingException::class)
    abstract fun prepareRecording(): String

    /**
     * Consulted only on the first command, after the intent has been read. False ends the service
     * through onServiceStop(false).
     */
    abstract fun shouldRecord(): Boolean

    /**
     * Fills phoneNumber and contactName for the record. Unknown numbers get "Unknown" for both.
     * Otherwise the number is formatted and, when contact permissions are granted, looked up
     * through PhoneLookup; the last matching row sets both the name and the photo uri. A failing
     * query becomes a ProcessingException with CONTACT_ERROR.
     */
    @SuppressLint("Range")
    @Throws(ProcessingException::class)
    fun resolveContactName(phone: String?) {
        if (PhoneUtils.isUnknown(phone)) {
            this.phoneNumber = "Unknown"
            this.contactName = "Unknown"
        } else {
            this.phoneNumber = PhoneNumberUtils.formatNumber(phone)
            if (FileUtils.hasPermissions(this.context, CallRecorderApp.contactPermissions())) {
                val contactUri =
                    Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phone)
                    )

                try {
                    ContactQuery.query(
                        this.context, contactUri, null,
                        null, null, null
                    )?.use { cur ->
                        while (cur.moveToNext()) {
                            this.contactName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                            this.contactPhotoUri = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI))
                        }
                    }
                } catch (e: RuntimeException) {
                    throw ProcessingException(e.message.toString(), ErrorCodes.CONTACT_ERROR)
                }

            }

            // A missing, empty or blank name falls back to the formatted number, so a number with
            // no contact is saved under that number.
            if (this.contactName == null || this.contactName == "" || this.contactName!!.isBlank()) {
                this.contactName = this.phoneNumber
            }
        }
    }

    override fun onCreate() {
        // Bound to the looper of the thread running onCreate. Before this runs, the ?. calls in
        // scheduleProgressUpdate post nothing.
        progressHandler = Handler()
    }

    /**
     * Failures while resolving the contact are reported and call onRecorderStopped, but this
     * method still returns normally, so handleStartIntent goes on.
     */
    open fun readStartIntent(intent: Intent) {
        startedFromIntent = intent.getBooleanExtra("startService", false)
        if (startedFromIntent) {
            this.callType = intent.getStringExtra("typeCall")
            this.phoneNumber = intent.getStringExtra("phoneNumber")
            try {
                resolveContactName(phoneNumber)
            } catch (xp: RecorderException) {
                xp.printStackTrace()
                onRecorderException(xp)
                onRecorderStopped()
            } catch (ej: ProcessingException) {
                ej.printStackTrace()
                onProcessingException(ej)
                onRecorderStopped()
            }
        }
    }

    /**
     * A service's first command has startId 1, so it goes through handleStartIntent. A later
     * command, say startId 2, marks the service started and resumes the recording at once. When
     * canStart is false, the service is stopped instead.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        if (canStart()) {
            Logger.logDebug(
                TAG,
                "onStartCommand($intent $flags $startId ${isLowStartId(startId)})"
            )

            // The first start reads the call and checks the setting and the delay first.
            if (isLowStartId(startId)) {
                return handleStartIntent(intent)
            }
            isServiceStarted = true
            resumeRecording()
            return Service.START_NOT_STICKY
        } else {
            onRecorderStopped()
            return Service.START_NOT_STICKY
        }
    }

    /**
     * Returns START_REDELIVER_INTENT unless shouldRecord refuses. An intent without the
     * startService extra ends the current recording.
     */
    fun handleStartIntent(intent: Intent): Int {
        readStartIntent(intent)

        if (startedFromIntent) {
            if (isServiceStarted) {
                // An already started service records at once. Otherwise the start waits
                // recordDelaySeconds; for example, 3 gives a 3000 ms delay.
                scheduleProgressUpdate(0)
            } else {
                recordDelaySeconds
                if (!shouldRecord()) {
                    onServiceStop(false)
                    return Service.START_NOT_STICKY
                }

                scheduleProgressUpdate(this.recordDelaySeconds * 1000)
            }
        } else {
            finishRecording()
        }

        return Service.START_REDELIVER_INTENT
    }

    /**
     * Does nothing before a later command has marked the service started, and it also waits while
     * an existing recorder reports that it is not ready.
     */
    fun resumeRecording() {
        if (isServiceStarted) {
            val recorder = audioRecorder
            if (recorder != null && !recorder.isReady()) {
                return
            }
            scheduleProgressUpdate(0)
        }
    }

    /**
     * Receives the delay in milliseconds given to scheduleProgressUpdate, where 0 means an
     * immediate start.
     */
    open fun onProgressUpdate(progress: Int) {}
    abstract fun canStart(): Boolean

    open fun onServiceStop(serviceException: Boolean) {

    }

    abstract fun prepareEncoder()

    /**
     * Builds a new builder on each call from the current sampleRate and the default channel count,
     * so the job and each effect get their own.
     */
    fun createEncodingParams(): FileSizeCalculator.EncoderParamsBuilder {
        return FileSizeCalculator.EncoderParamsBuilder(
            this.sampleRate,
            AudioDefaults.getChannelCount()
        )
    }

    /**
     * Encodes source into dest, with the effects added in order: noise filter, volume, then
     * silence skipping, each chosen by the audio settings. The progress callback broadcasts a
     * percentage and the success callback runs save. The error callback deletes the partial
     * output, runs cb, queues a retry in one minute and reports ENCODING_ERROR. The source file is
     * left in place on error.
     */
    @Throws(RecorderException::class)
    fun startEncoding(
        source: File,
        dest: Uri?,
        cb: Runnable,
        event: EncodingCallback
    ) {
        val job = EncodingJob(fileStore, dest, createEncodingParams())

        val encoder = AudioEncoder(context, source, job)
        // Stored before start, so a concurrent encodeNext returns instead of starting a second
        // encode.
        this.encoder = encoder

        if (settings!!.isVoiceFilter) {
            encoder.effects.add(NoiseFilterEffect(createEncodingParams()))
        }

        val volume = settings!!.recordingVolume
        // A volume of 1.0 leaves samples unchanged, so no effect is added for it.
        if (volume != 1.0f) {
            encoder.effects.add(VolumeEffect(volume))
        }

        if (settings!!.isSkipSilence) {
            encoder.effects.add(NoiseSuppressorEffect(createEncodingParams()))
        }

        // The order is required: cb clears encoder before encodeNext runs. Otherwise encodeNext
        // would see a busy encoder and the next pending file would not start.
        val save = Runnable {
            FileUtils.deleteFile(source)

            broadcastShowProgress(this.context, false, phoneNumber, bytesRecorded / sampleRate, false)

            Logger.logDebug("SAVE_RECORD", " ===> ENCODING " +
                    FileUtils.getDisplayName(context, job.uri))

            event.onEncoded(job.uri)
            cb.run()
            encodeNext()
        }

        encoder.start(
            Runnable {
                broadcastSetProgress(this.context, encoder.getProgress())
            },
            Runnable {
                save.run()
            },
            Runnable {
                FileUtils.deleteUri(this.context, job.uri)

                broadcastShowProgress(this.context, false, phoneNumber, bytesRecorded / sampleRate, false)

                cb.run()

                // Retry the pending files in a minute
                handler.removeCallbacks(this.encodeNextRunnable)
                handler.postDelayed(this.encodeNextRunnable, 60000L)

                // Reported from the error callback, which runs on the main looper.
                onRecorderException(RecorderException(encoder.getError().message.toString(), ErrorCodes.ENCODING_ERROR))
            })
    }

    /**
     * Setting the package limits delivery to this app's receivers. With a null context, nothing is
     * sent.
     */
    fun broadcastSetProgress(context: Context?, i: Int) {
        val main = Intent(SET_PROGRESS_ACTION)
        main.putExtra("set", i)
        context?.let { main.setPackage(it.packageName) }
        context?.sendBroadcast(main)
    }

    /**
     * Carries the extras read by the receiver: show, recording, sec (seconds recorded) and phone.
     */
    fun broadcastShowProgress(
        context: Context?,
        show: Boolean,
        phone: String?,
        callDuration: Long,
        recording: Boolean
    ) {
        val main = Intent(SHOW_PROGRESS_ACTION)
        main.putExtra("show", show)
        main.putExtra("recording", recording)
        main.putExtra("sec", callDuration)
        main.putExtra("phone", phone)

        context?.let { main.setPackage(it.packageName) }
        context?.sendBroadcast(main)
    }

    @Throws(RecorderException::class)
    fun encodeNext() {
        // Any queued retry is dropped, because this call does that work now.
        handler.removeCallbacks(this.encodeNextRunnable)

        if (this.encoder != null) {
            return
        }

        // A running recording thread still owns the raw data, so encoding waits until it is
        // stopped.
        if (this.recordingThread != null) {
            return
        }

        val userPartialCallRecordSourceFile = fileStore!!.nextPendingFile() ?: return

        Logger.logDebug(TAG, "encodingNext(" + userPartialCallRecordSourceFile.exists() + ")")
        if (!userPartialCallRecordSourceFile.exists()) {
            return
        }

        // An empty pending file is discarded, and the next pending file waits for the following
        // call.
        if (userPartialCallRecordSourceFile.length() == 0L) {
            pendingFiles.remove(userPartialCallRecordSourceFile)

            FileUtils.deleteFile(userPartialCallRecordSourceFile)

            return
        }

        // Files queued by finishRecording keep their call details. Others take their start time
        // from the file and their remaining details from RecordingInfo's defaults.
        var callInfo = pendingFiles[userPartialCallRecordSourceFile]
        if (callInfo == null) {
            callInfo = RecordingInfo()
            callInfo.startTime = userPartialCallRecordSourceFile.lastModified()

            callInfo.uri = fileStore!!.createTargetUri(
                callInfo.phoneNumber, callInfo.callType, callInfo.contactName, callInfo.startTime
            )
        }

        val dest = callInfo.uri
        this.outputUri = dest

        // Runs after success or failure. It applies retention, hides the progress and clears
        // encoder so the next encode can start.
        val cb = Runnable {
            this.deleteOldRecordings()

            this.updateNotification(false)
            this.onEncodingDone = null
            this.encoder = null
        }
        this.onEncodingDone = cb

        this.updateNotification(true)

        Logger.logDebug(TAG, "Encoded " + userPartialCallRecordSourceFile.name + " to " + FileUtils.getReadablePath(context, dest))

        this.startEncoding(
            userPartialCallRecordSourceFile,
            dest,
            onEncodingDone!!,
            object : EncodingCallback {
                override fun onEncoded(encodedFile: Uri) {
                    pendingFiles.remove(userPartialCallRecordSourceFile)
                    saveRecord(encodedFile)
                }
            }
        )
    }

    /**
     * Blocks the caller until the thread has ended. If the join is interrupted, the interrupt flag
     * is restored and the thread reference is dropped anyway. Any queued encode retry is also
     * removed.
     */
    fun stopRecordingThread() {
        if (this.recordingThread != null) {
            this.stopRequested.set(true)
            try {
                this.recordingThread?.join()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }

            this.recordingThread = null

            handler.removeCallbacks(encodeNextRunnable)
        }
    }

    /**
     * Use MediaRecorder APIs to record
     */
    @Throws(RecorderException::class, IOException::class)
    fun startMediaRecording(format: String?) {
        Logger.logDebug("START_RECORD", "startMediaRecording($format)")

        val dest = RecordingInfo(
            outputUri, phoneNumber, contactName, "",
            callType, callStartTime
        )

        val uri = dest.uri!!
        val fd: FileDescriptor

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val resolver = context.contentResolver

            val tree = FileUtils.getTreeUri(dest.uri)
            resolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

            val fileName = FileUtils.getFileName(dest.uri)

            val documentUri = FileUtils.createFile(context, tree, fileName)
                ?: throw RuntimeException("Unable to create file, permissions?")

            val pfd = resolver.openFileDescriptor(documentUri, "rw")!!

            fd = pfd.fileDescriptor
        } else {
            fd = FileOutputStream(FileUtils.getFile(dest.uri)).fd
        }
        val mediaRecorder = MediaRecorder().apply {

            setAudioChannels(AudioDefaults.getChannelCount())

            // MediaRecorder needs the audio source set before the output format, and the format
            // before the encoder and output file, with prepare() last; this block keeps that
            // order.
            setAudioSource(audioSource)

            setAudioEncodingBitRate(BitRateCalc.forSampleRate(sampleRate))

            if (format != null) {
                when (format) {
                    "aache" -> {
                        setAudioSamplingRate(sampleRate)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                    }
                    "aaceld" -> {
                        setAudioSamplingRate(sampleRate)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD)
                    }
                    "3gp" -> {
                        // AMR narrowband works at 8000 Hz and AMR wideband at 16000 Hz, so the 3gp
                        // cases ignore sampleRate.
                        setAudioSamplingRate(8000)
                        setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    }
                    "3gp16" -> {
                        setAudioSamplingRate(16000)
                        setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
                    }
                    "aac" -> {
                        setAudioSamplingRate(sampleRate)
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    }
                    "webm" -> {
                        setAudioSamplingRate(sampleRate)
                        setOutputFormat(MediaRecorder.OutputFormat.WEBM)
                        setAudioEncoder(MediaRecorder.AudioEncoder.VORBIS)
                    }
                    else -> {
                        setAudioSamplingRate(sampleRate)
                        setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                        setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                    }
                }
            } else {
                setAudioSamplingRate(sampleRate)
                setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
            }

            setOutputFile(fd)

            setOnErrorListener { _, what, extra ->
                Logger.logDebug(
                    "INFO_LISTENER",
                    "MediaRecorder error$what $extra"
                )
            }
            setOnInfoListener { _, what, _ ->
                Logger.logDebug(
                    "INFO_LISTENER",
                    "Error $what"
                )
            }

            prepare()

        }

        // Runs on handler after the thread ends and saves the recorder's output file directly as a
        // call record.
        val poison = Runnable {
            saveRecord(dest.uri)
        }

        // The previous thread is stopped by the new one before it starts recording
        val nonStupidPreviousThread = recordingThread
        val priorStopRequested = stopRequested

        stopRequested = AtomicBoolean(false)

        recordingThread = MediaRecordingThread(nonStupidPreviousThread, priorStopRequested, this, mediaRecorder, poison)

        recordingThread!!.start()
    }

    @Throws(RecorderException::class)
    fun startAudioRecording() {
        Logger.logDebug("START_RECORD", "startAudioRecording()")

        val dest = RecordingInfo(
            outputUri, phoneNumber, contactName, "",
            callType, callStartTime
        )

        val job = EncodingJob(
            fileStore, outputUri, createEncodingParams()
        )

        audioRecorder = RecorderFactory.create(
            context,
            audioSource, sampleRate, audioSessionId, 2, dest.uri!!.path.toString()
        )

        // The raw audio is saved as a record once it is encoded (encodeNext), not here.
        val poison = Runnable { }

        // The previous thread is stopped by the new one before it starts recording
        val nonStupidPreviousThread = recordingThread
        val priorStopRequested = stopRequested

        stopRequested = AtomicBoolean(false)

        recordingThread = AudioRecordingThread(nonStupidPreviousThread, priorStopRequested, this, job, poison)

        recordingThread!!.start()
    }

    /**
     * Stops the recording thread, then queues any non-empty partial file under the next free
     * recording.data name together with the current call details. It starts encoding when idle;
     * when an encode is running, that encode is cancelled and the new file is not started here.
     */
    fun finishRecording() {
        stopRecordingThread()

        val partial = fileStore!!.partialFile()
        if (!partial.exists() || partial.length() <= 0) {
            updateNotification(true)
        } else {
            // Move the partial recording to a pending file
            val dest = FileUtils.getNextFile(partial.parentFile, "recording.data", null)
            Logger.logDebug("MOVE_FILE", dest.absolutePath)
            FileUtils.move(partial, dest)

            pendingFiles[dest] = RecordingInfo(
                outputUri, phoneNumber, contactName, "",
                callType, callStartTime
            )
            if (encoder == null) {
                encodeNext()
            } else {
                encoder!!.cancel()
            }
        }
    }

    open fun onRecordingDone() {

    }

    /**
     * A negative percentage logs the label and the formatted duration, for example the label, " -
     * " and 65 seconds. Otherwise it logs the percentage.
     */
    private fun updateEncodingStatus() {
        if (progressPercent < 0) {
            var text = "$callerLabel"
            if (text.isNotEmpty()) {
                text += " - "
            }

            // This trim drops leading and trailing spaces and control characters, so a log with no
            // label does not start with a blank.
            text = (text + DurationFormatter.format(context, callDurationSec * 1000)).trim { it <= ' ' }

            Logger.logDebug(TAG, "Encoding... $text")
            return
        }

        Logger.logDebug(TAG, "Encoding... $progressPercent%")
    }

    /**
     * The recording is finished and queued before the receiver is unregistered.
     */
    override fun onDestroy() {
        finishRecording()
        this.context.unregisterReceiver(receiver)
    }

    /**
     * Service startIds begin at 1, so 1, or 0, marks the first command since the service was
     * created.
     */
    fun isLowStartId(startId: Int): Boolean {
        return startId <= 1
    }

    /**
     * Each step can throw into ProgressRunnable. The timestamp is taken only after both prepare
     * steps succeed.
     */
    private fun startRecording() {
        prepareEncoder()

        prepareRecording()

        recordStartMillis = System.currentTimeMillis()

        if (FileStore.isMediaRecorderFormat(preferredFormat)) {
            this.startMediaRecording(preferredFormat)
        } else {
            this.startAudioRecording()
        }

        isEncodingStarted = true

        onRecordingDone()
    }

    /**
     * Any start still waiting is removed first, so repeated calls replace the start instead of
     * stacking it. A delay of 0 posts at once, any other value posts after that many milliseconds
     * and calls onProgressTick.
     */
    fun scheduleProgressUpdate(postOrDelay: Int) {
        this.progressHandler?.removeCallbacks(this.progressRunnable)

        onProgressUpdate(postOrDelay)

        if (postOrDelay == 0) {
            this.progressHandler?.post(this.progressRunnable)
        } else {
            this.progressHandler?.postDelayed(this.progressRunnable, postOrDelay.toLong())

            onProgressTick(postOrDelay)
        }
    }

    open fun onProgressTick(postOrDelay: Int) {}

    /**
     * Broadcasts only after audio has been counted and sampleRate is set; for example, 80 000 at
     * 8000 Hz reports 10 s, with recording true while a thread exists.
     */
    fun updateNotification(show: Boolean) {
        val isThreadRunning = recordingThread != null
        if (bytesRecorded > 0 && sampleRate > 0) {
            Logger.logDebug("ICON_UPDATE_TAG", (bytesRecorded / sampleRate).toString())

            broadcastShowProgress(this.context, show, phoneNumber, bytesRecorded / sampleRate, isThreadRunning)
        }
    }

    /**
     * Copies into the backup store, under destinationPath, every default record whose file name is
     * not already there. Records are matched by file name alone: with a.m4a and b.m4a in the
     * default store and a.m4a in the backup, only b.m4a is added. The backup store is closed in
     * finally, and onBackupFinished runs even after an error.
     */
    private fun backupRecords(destinationPath: File) {
        var backupDatabase: BoxStore? = null
        // The lists start empty for each saved recording.
        for (names in listOf(defaultRecordNames, backupRecordNames, filteredRecordNames)) names.clear()
        for (list in listOf(defaultRecords, backupRecords, filteredRecords)) list.clear()

        try {
            val defaultCallRecordsList = DataStore.getBoxStore().boxFor(CallRecord::class.java).query().build().find()

            defaultCallRecordsList.forEach {
                val name = File(it.filePath.toString()).name
                defaultRecordNames.add(name)
                defaultRecords.add(UiUtils.copyRecord(it))
            }

            backupDatabase = RecordsBoxModel.builder().directory(destinationPath).build()

            val backupBox = backupDatabase.boxFor(CallRecord::class.java)
            val backupCallRecordsList: List<CallRecord> = backupBox.query().build().find()

            backupCallRecordsList.forEach {
                val name = File(it.filePath.toString()).name
                backupRecordNames.add(name)
                backupRecords.add(UiUtils.copyRecord(it))
            }

            // Records missing from the backup
            defaultRecords.forEach {
                if (!backupRecordNames.contains(File(it.filePath.toString()).name)) {
                    filteredRecords.add(UiUtils.copyRecord(it))
                    val name = File(it.filePath.toString()).name
                    filteredRecordNames.add(name)
                }
            }

            Logger.logDebug(TAG, "onRecordingFinished(" + defaultRecordNames.size.toString() + ")")
            Logger.logDebug(TAG, "onRecordingFinished(" + backupRecordNames.size.toString() + ")")
            Logger.logDebug(TAG, "onRecordingFinished(" + backupRecords.size.toString() + ")")
            Logger.logDebug(TAG, "onRecordingFinished(" + filteredRecords.size.toString() + ")")

            backupBox.put(filteredRecords)

            defaultRecords.forEach {
                Logger.logDebug(TAG, "defaultCallRecordsListNames(" + File(it.filePath.toString()).name + ")")
            }

            backupCallRecordsList.forEach {
                Logger.logDebug(TAG, "backupCallRecordsListNames(" + File(it.filePath.toString()).name + ")")
            }

            filteredRecords.forEach {
                Logger.logDebug(TAG, "filteredCallRecordsListNames(" + File(it.filePath.toString()).name + ")")
            }

            // The backup is queried again only to log its contents after the put.
            val newBackupBox = backupDatabase.boxFor(CallRecord::class.java)
            val newBackupCallRecordsList: List<CallRecord> = newBackupBox.query().build().find()

            newBackupCallRecordsList.forEach {
                Logger.logDebug(TAG, "newBackupCallRecordsListNames(" + File(it.filePath.toString()).name + ")")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            backupDatabase?.close()
        }

        onBackupFinished()
    }

    open fun onBackupFinished() {}

    /**
     * Treats the uri's path as a local file. It reads the duration with MediaMetadataRetriever and
     * puts a CallRecord in the default store. If the backup data.mdb exists, missing records are
     * merged now; otherwise the database file is copied first and the merge runs when the copy
     * reports onFileMoved. It then clears PREF_KEY_LAST_BACKUP and sends ACTION_UPDATE_FRAGMENT.
     */
    private fun saveRecord(encodedFile: Uri?) {
        val file = File(encodedFile!!.path.toString())

        // Other call types give the literal string "null"; a null callType also does, since equals
        // on a null String? is false.
        val audioSource =
            if (callType.equals("outgoing", true)) "OUT"
            else if (callType.equals("incoming", true)) "IN"
            else "null"

        val metadata = MediaMetadataRetriever()
        metadata.setDataSource(context, Uri.parse(file.absolutePath))

        val duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!

        lastBackupTime = System.currentTimeMillis()

        // save to db
        val defaultStore = DataStore.getBoxStore()
        val defaultBox = defaultStore.boxFor(CallRecord::class.java)

        val callRecord = CallRecord()
        callRecord.name = contactName
        callRecord.number = phoneNumber
        callRecord.timestamp = recordStartMillis.toString()
        callRecord.seed = audioSource
        callRecord.duration = duration
        callRecord.isFav = false
        callRecord.fileSize = file.length().toString()
        callRecord.filePath = file.absolutePath
        callRecord.imgPath = contactPhotoUri

        defaultBox.put(callRecord)

        // data.mdb is the file in which ObjectBox keeps its store, placed in the app's database
        // folder.
        val defaultDatabaseFile = File(String.format(AppConfig.databaseDirFormat(), context.packageName), "data.mdb")

        val destinationPath = File(settings!!.recordingPath, ".backup")
        val destinationFile = File(destinationPath, "data.mdb")

        if (destinationFile.exists()) {
            Logger.logDebug(TAG, "BOX_DB_FILE:\ndestinationPath: ${destinationFile.absolutePath}" +
                    "\ndbFile: ${defaultDatabaseFile.absolutePath}")
            backupRecords(destinationPath)
        } else {
            // Copy the database to the backup folder first
            val moveListener = object : FileOperationCallback {
                override fun onBegin() {}

                override fun onProgress(value: Int) {
                    Logger.logDebug("MOVING_RECS_PROGRESS", "$value")
                }

                override fun onFilesMoved(errorsList: List<File>) {}

                override fun onError(errorMessage: String?) {
                    Logger.logDebug("MOVING_RECS_ERROR", "$errorMessage")
                }

                override fun onFileMoved(movableFile: File?) {
                    backupRecords(destinationPath)
                }
            }

            RecordingFileManager.copyFile(defaultDatabaseFile.absolutePath, destinationPath.absolutePath,
                moveListener)
        }

        PreferenceStore.createPreferences().setBoolean("PREF_KEY_LAST_BACKUP", false)

        val y = LocalBroadcaster(context)
        y.Sender().send("ACTION_UPDATE_FRAGMENT")
    }

    companion object {
        private val TAG = AbstractCallRecorderService::class.java.simpleName

        /**
         * Each action is the class's canonical name followed by a suffix, so it is unique to this
         * service.
         */
        private val SHOW_PROGRESS_ACTION = AbstractCallRecorderService::class.java.canonicalName?.let { "$it.SHOW_PROGRESS" }
        private val SET_PROGRESS_ACTION = AbstractCallRecorderService::class.java.canonicalName?.let { "$it.SET_PROGRESS" }
        private val SHOW_LAST_ACTION = AbstractCallRecorderService::class.java.canonicalName?.let { "$it.SHOW_LAST" }

        val setProgressAction: String?
            get() = SET_PROGRESS_ACTION

        val showLastAction: String?
            get() = SHOW_LAST_ACTION

        val showProgressAction: String?
            get() = SHOW_PROGRESS_ACTION

        val tag: String
            get() = TAG

        /**
         * Compares the lowercased value against the name as it is. A value of "MP3" matches
         * "call.mp3" but not "call.MP3".
         */
        private fun matchesEncodingValue(encodingValues: Array<String>, n: FileUtils.FileEntry): Boolean {
            for (s in encodingValues) {
                if (n.name.contains(s.lowercase(Locale.ROOT))) {
                    return true
                }
            }

            return false
        }
    }
}
