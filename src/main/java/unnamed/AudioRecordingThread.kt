/*
 * Reads PCM audio from the service's recorder on its own thread and writes it into an encoding
 * job. It first stops and joins any previous recording thread, then holds a partial wake lock and
 * audio priority while recording. The loop ends on the service's stop flag or a read error.
 * Cleanup stops the recorder and closes the job, and the poison runnable is posted to the
 * service's handler only if no exception escapes.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import android.os.Process
import java.util.concurrent.atomic.AtomicBoolean

class AudioRecordingThread(
    private val nonStupidPreviousThread: Thread?,
    private val priorStopRequested: AtomicBoolean,
    private val owner: AbstractCallRecorderService,
    private val job: EncodingJob,
    private val poison: Runnable
) : Thread() {
    override fun run() {
        super.run()

        // Stop the previous recording thread and wait for it
        if (nonStupidPreviousThread != null) {
            priorStopRequested.set(true)
            nonStupidPreviousThread.interrupt()

            try {
                nonStupidPreviousThread.join()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()

                // If interrupted while waiting, it gives up without recording.
                return
            }

        }

        val pm = owner.context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val cpu = pm.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "com.example.callrecorder:cpulock"
        )
        cpu.acquire(10 * 60 * 1000L /*10 minutes*/)

        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)

        try {
            var lastEncodingTime = System.currentTimeMillis()
            var startSignalSent = false

            owner.audioRecorder?.start()

            // Samples per second and a 100 ms read buffer
            val i = owner.sampleRate * 1000 / 1000
            // For example, 8000 Hz and 2 channels give 1600 shorts, which is 100 ms of audio.
            val bufferReadResult = owner.sampleRate * 100 / 1000 * AudioDefaults.getChannelCount()
            val buffer = ShortArray(bufferReadResult)
            var samplesReadSinceLastUpdate = 0

            do {
                if (owner.stopRequested.get()) {
                    break
                }

                val samplesRead = owner.audioRecorder!!.read(buffer, 0, bufferReadResult)
                if (samplesRead < 0) {
                    break  // Error
                }

                // Until the first chunk is written, skip reads that arrive faster than real time
                val currentTime = System.currentTimeMillis()
                // Until the first chunk is written, a read that returns more frames than the
                // elapsed time could produce is discarded, so buffered audio from before the start
                // is dropped.
                val samplesProcessed = (currentTime - lastEncodingTime) * owner.sampleRate / 1000
                val samplesRead2 = samplesRead / AudioDefaults.getChannelCount()
                if (!startSignalSent && samplesProcessed < samplesRead2) {
                    lastEncodingTime = currentTime
                    continue
                }

                job.write(buffer, 0, samplesRead)
                owner.bytesRecorded += samplesRead2

                // Report the recorded duration about once per second
                samplesReadSinceLastUpdate += samplesRead2
                // For example, at 8000 Hz with 800 frames per read, the eleventh read passes 8000,
                // sends the duration and carries 800 over.
                if (samplesReadSinceLastUpdate > i) {
                    samplesReadSinceLastUpdate -= i

                    owner.broadcastShowProgress(owner.context, true, owner.phoneNumber,
                        (owner.bytesRecorded / owner.sampleRate), true)
                }
                lastEncodingTime = currentTime

                startSignalSent = true
            } while (true)
        } catch (e: RuntimeException) {
            throw RecorderException(e.message.toString(), ErrorCodes.RECORDING_ERROR)
        } finally {
            // A recording longer than the timeout has already lost the lock, and releasing it
            // again would throw.
            if (cpu.isHeld) cpu.release()
            owner.audioRecorder?.stop()
            owner.audioRecorder?.release()

            Logger.logDebug(AbstractCallRecorderService.tag, "Recording finally()")
            try {
                job.close()
            } catch (e: RuntimeException) {
                // If the job fails to close, its output is deleted and the failure is raised as a
                // recording error.
                FileUtils.deleteUri(owner.context, job.uri)
                throw RecorderException(e.message.toString(), ErrorCodes.RECORDING_ERROR)
            }

        }

        owner.handler.post(poison)
    }
}
