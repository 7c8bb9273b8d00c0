/*
 * Runs Robolectric tests of local backup and restore. The export and import buttons start
 * BackupService, which the helper runs by hand, and the tests check the zip entries, the restored
 * recording files and the restored ObjectBox records. Tests that touch the database are skipped
 * when ObjectBox's native library cannot load. The recordings folder comes from SettingsStore's
 * audio settings, and the archive is expected at backup/recordings_backup.zip under the app's
 * external files.
 */
package com.garlevan.callrecorder

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.ui.activities.ImportRecordsActivity
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.garlevan.callrecorder.services.BackupService
import com.garlevan.callrecorder.ui.activities.BackupActivity
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DataStore
import unnamed.RecordsBoxModel
import unnamed.SettingsStore
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()

    /** Runs the service for the intent that the screen started, until its result notification. */
    private fun runStartedService() {
        // Robolectric records a started service instead of running it, so the intent is taken from
        // the shadow application and the service is built and started here.
        val intent = shadowOf(app).nextStartedService
        assertEquals(BackupService::class.java.name, intent.component!!.className)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // startCommand(0, 1) passes no flags and start id 1; the work finishes on another thread,
        // so notification 60 is polled to detect the end.
        Robolectric.buildService(BackupService::class.java, intent).create().startCommand(0, 1)
        waitUntil { shadowOf(manager).getNotification(60) != null }
        // Cleared so that a second run in the same test waits for its own notification 60 instead
        // of seeing this one.
        manager.cancelAll()
    }

    @Test
    fun exportZipsTheRecordingsAndImportBringsThemBack() {
        val folder = File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }
        File(folder, "a.ogg").writeText("first")
        File(folder, "b.wav").writeText("second")
        val screen = Robolectric.buildActivity(BackupActivity::class.java).setup().get()

        screen.findViewById<android.view.View>(R.id.parent_local_export).performClick()
        runStartedService()
        val archive = File(app.getExternalFilesDir(null), "backup/recordings_backup.zip")
        // Only entry names are compared here; file contents are checked after the import.
        val names = ZipFile(archive).use { zip -> zip.entries().toList().map { it.name } }
        assertTrue(names.containsAll(listOf("a.ogg", "b.wav")))

        // Emptying the folder shows that the import, not leftover files, brings the recordings
        // back.
        folder.listFiles()!!.forEach { it.delete() }
        screen.findViewById<android.view.View>(R.id.parent_local_import).performClick()
        runStartedService()
        assertEquals("first", File(folder, "a.ogg").readText())
        assertEquals("second", File(folder, "b.wav").readText())
    }

    @Test
    fun importListsTheArchivedRecordingsAgain() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        records.removeAll()
        val folder = File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }
        // Two calls, each with a recording named after the caller; the list is already in name
        // order for the final comparison.
        val calls = listOf("Ann" to "+15550101", "Bob" to "+15550102")
        records.put(calls.map { (name, number) ->
            CallRecord().apply {
                this.name = name
                this.number = number
                timestamp = "1"
                duration = "1000"
                // Each record points at a real file that the export must pack.
                filePath = File(folder, "$name.ogg").apply { writeText(name) }.absolutePath
            }
        })
        // The store opens once per test JVM, in the first test's files; on a phone it is in the
        // app's own, where the export takes it from.
        val opened = io.objectbox.BoxStore::class.java.getDeclaredField("directory").apply { isAccessible = true }
        // The private directory field gives the folder the store was opened in, and its data.mdb
        // is copied to where the export reads it.
        File(opened.get(DataStore.getBoxStore()) as File, "data.mdb")
            .copyTo(File(String.format(unnamed.AppConfig.dataDirFormat()), "data.mdb"), overwrite = true)
        val screen = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.parent_local_export).performClick()
        runStartedService()

        folder.listFiles()!!.forEach { it.delete() }
        // Both the files and the records are removed, so everything the assertions find comes from
        // the archive.
        records.removeAll()
        screen.findViewById<View>(R.id.parent_local_import).performClick()
        runStartedService()
        // Sorting by name makes the comparison independent of the order in which the import stores
        // records.
        assertEquals(calls, records.all.map { it.name to it.number }.sortedBy { it.first })
        // Restored records point at the recordings folder by absolute path.
        records.all.forEach { assertEquals(File(folder, it.name + ".ogg").absolutePath, it.filePath) }
        assertEquals(listOf("Ann.ogg", "Bob.ogg"), folder.list()!!.sorted())
    }

    @Test
    fun theImportScreenListsTheRecordsOfTheRecordersBackupStore() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val folder = File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }
        // A separate store is written in the .backup folder inside the recordings folder, with Bob
        // stored before Ann; use closes it before the screen is built.
        RecordsBoxModel.builder().directory(File(folder, ".backup")).build().use { store ->
            store.boxFor(CallRecord::class.java).put(listOf("Bob" to "2", "Ann" to "1").map { (name, time) ->
                CallRecord().apply {
                    this.name = name
                    timestamp = time
                    duration = "1000"
                    filePath = File(folder, "$name.ogg").apply { writeText(name) }.absolutePath
                }
            })
        }
        val screen = Robolectric.buildActivity(ImportRecordsActivity::class.java).setup().get()
        // On the import screen, the parent_local_export id opens the folder chooser.
        screen.findViewById<View>(R.id.parent_local_export).performClick()
        // the folder chooser's Select
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Searches depth-first for the first RecyclerView under a view; returns null when none is
        // found.
        fun list(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { list(group.getChildAt(it)) } }
        val records = list(ShadowDialog.getLatestDialog().window!!.decorView)!!.adapter as CallRecordAdapter
        // The list shows Ann before Bob, although Bob was stored first.
        assertEquals(listOf("Ann", "Bob"), records.records.map { it.name })
        // and copied into the chosen folder
        RecordsBoxModel.builder().directory(app.getExternalFilesDir(null)!!).build().use { store ->
            assertEquals(listOf("Ann", "Bob"), store.boxFor(CallRecord::class.java).all.map { it.name })
        }
    }
}
