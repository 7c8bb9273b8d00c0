/*
 * Runs a backup's zip or a restore's unzip on a background thread for BackupService. The setters
 * must be called before startTask. Zipping needs the files and the destination path, and unzipping
 * needs the source and destination paths, because the worker dereferences these with !!. stopTask
 * only raises a flag, which the worker checks before each entry. A stop therefore ends the work
 * with an InterruptedException, which is reported like any other error. Every outcome reaches the
 * service as a runnable posted to the main looper.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.services.BackupService
import com.garlevan.callrecorder.ui.model.CallRecord
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * The backup service's worker: zips the given files into the destination archive, or unzips the
 * source archive into the destination folder, on its own thread. An unzipped archive's database
 * (data.mdb) goes aside, and its recordings are listed again (restoreRecords). Progress (at most
 * once per interval), success and failure reach the service's runnables on the main looper.
 */
internal class ArchiveTask(
    private val service: BackupService,
    private val mode: CompressionMode,
    private val interval: Long
) {
    private var files: List<File> = emptyList()
    private var sourcePath: String? = null
    private var destinationPath: String? = null
    /**
     * Atomic because stopTask runs on a different thread from the worker that reads the flag.
     */
    private val stopped = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written only on the worker thread, through report.
     */
    private var lastReport = 0L

    fun setFiles(files: List<File>) {
        this.files = files
    }

    fun setSourcePath(path: String?) {
        sourcePath = path
    }

    fun setDestinationPath(path: String?) {
        destinationPath = path
    }

    fun startTask() {
        Thread {
            try {
                // Any mode other than ZIP unzips.
                if (mode == CompressionMode.ZIP) zip() else unzip()
                val title = service.getString(R.string.backup_label)
                // Posted from the worker, so the service's success callback runs on the main
                // thread.
                mainHandler.post(service.SuccessRunnable(title, destinationPath))
            } catch (e: Exception) {
                // Any exception, including the InterruptedException thrown by a stop, is posted
                // with its message as an error.
                mainHandler.post(service.ErrorRunnable(e.message))
            }
        }.start()
    }

    fun stopTask() {
        stopped.set(true)
    }

    private fun zip() {
        val archive = File(destinationPath!!)
        archive.parentFile?.mkdirs()
        // Missing paths and folders are skipped, and the progress total counts only the files that
        // remain.
        val present = files.filter { it.isFile }
        ZipOutputStream(FileOutputStream(archive)).use { out ->
            present.forEachIndexed { index, file ->
                checkStopped()
                // Only the file name is stored, so the archive has no folders, and unzip puts
                // every file into one folder.
                out.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { it.copyTo(out) }
                out.closeEntry()
                report(file, index + 1, present.size, R.string.exporting_records_label)
            }
        }
    }

    private fun unzip() {
        val folder = File(destinationPath!!).apply { mkdirs() }
        // A scratch folder in the cache holds the archived database. It is emptied first, so a
        // data.mdb left by an earlier run cannot be mistaken for this archive's.
        val database = File(service.cacheDir, "import").apply { deleteRecursively(); mkdirs() }
        // The first pass only counts entries for the progress total. A zip stream cannot be
        // rewound, so the archive is opened a second time to extract it.
        val total = ZipInputStream(FileInputStream(sourcePath!!)).use { generateSequence { it.nextEntry }.count() }
        var done = 0
        ZipInputStream(FileInputStream(sourcePath!!)).use { input ->
            generateSequence { input.nextEntry }.forEach { entry ->
                checkStopped()
                // Only the last part of the entry name is kept, so every file lands directly in
                // its target folder.
                val name = File(entry.name).name
                // For example, entry backup/data.mdb goes to the scratch database folder, while
                // rec1.ogg goes to the destination folder.
                val target = File(if (name == DATABASE) database else folder, name)
                FileOutputStream(target).use { input.copyTo(it) }
                report(target, ++done, total, R.string.importing_records_label)
            }
        }
        // Runs after every entry is written, so each record can be matched against files that now
        // exist.
        restoreRecords(database, folder)
    }

    /**
     * Puts the archived database's recordings whose file came back, and that are not listed yet,
     * into the app's store, with their paths at the restored files.
     */
    private fun restoreRecords(database: File, folder: File) {
        // If there is no archived database or the store is not open, nothing is imported, but the
        // scratch folder is still deleted.
        if (File(database, DATABASE).exists() && DataStore.isReady()) {
            val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
            // Paths already in the store, used to skip records that would list the same file
            // twice.
            val listed = records.all.map { it.filePath }.toSet()
            // A second ObjectBox store opened on the scratch folder. use closes it before the
            // folder is deleted.
            RecordsBoxModel.builder().directory(database).build().use { archived ->
                records.put(archived.boxFor(CallRecord::class.java).all.mapNotNull { record ->
                    val file = File(folder, File(record.filePath ?: return@mapNotNull null).name)
                    // In ObjectBox an id of 0 makes put insert a new object with a new id, instead
                    // of overwriting whatever app record has the archived id.
                    if (!file.exists() || file.absolutePath in listed) null
                    else record.apply { id = 0; filePath = file.absolutePath }
                })
            }
        }
        database.deleteRecursively()
    }

    private fun checkStopped() {
        // Thrown on the worker. startTask's catch turns it into an error post whose message is the
        // localised stop label.
        if (stopped.get()) throw InterruptedException(service.getString(R.string.backup_stopped_label))
    }

    private fun report(file: File, done: Int, total: Int, titleRes: Int) {
        val now = System.currentTimeMillis()
        // Drops reports that come less than interval after the last one, but the final report
        // (done == total) always goes out. With an interval of 500, reports at 0, 200 and 600 ms
        // post only those at 0 and 600.
        if (done < total && now - lastReport < interval) return
        lastReport = now
        // Integer percentage: 3 of 7 done gives 300 / 7 = 42. total is never below done here, so
        // it is never zero.
        val percent = done * 100 / total
        mainHandler.post(service.ProgressRunnable(file, percent, 100, service.getString(titleRes), ""))
    }

    private companion object {
        const val DATABASE = "data.mdb"
    }
}
