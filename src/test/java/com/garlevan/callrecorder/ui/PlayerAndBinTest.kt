/*
 * Tests the recording player, the recycle bin list, the bin's options sheet and the bin player
 * against the ObjectBox store. Each test is skipped through assumeTrue where the store cannot
 * load. Records are written straight into the CallRecord and CallRecycleBin boxes, with real files
 * in the folders that SettingsStore names. Every path is also registered with ShadowMediaPlayer so
 * the players can open it. The screens move and delete off the main thread, so results are awaited
 * with waitUntil, and where a test counts entries it empties the boxes first so earlier entries
 * cannot change the counts.
 */
package com.garlevan.callrecorder.ui

import android.content.Intent
import android.widget.TextView
import androidx.core.content.FileProvider
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.ui.activities.RecycleBinActivity
import com.garlevan.callrecorder.ui.activities.RecycleBinMediaPlayerActivity
import contenthost.confirmLatestDialog
import contenthost.forgetFileProviderRoots
import contenthost.grantListPermissions
import contenthost.nextStarted
import contenthost.rowNamed
import contenthost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.DataStore
import unnamed.SettingsStore
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerAndBinTest {
    @Test
    fun playerShowsTheRecordingAndMovesItToTheBin() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val app = RuntimeEnvironment.getApplication()
        // Emptied so single() below finds only the entry this test moves.
        bin.removeAll()
        // The file goes into the configured recording folder. Its 64 zero bytes only need to
        // exist, because the shadow player takes the 5000 ms duration from the registered media
        // info, not from the file.
        val folder = File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }
        val file = File(folder, "call.ogg").apply { writeBytes(ByteArray(64)) }
        // Without registered info for this path, the shadow MediaPlayer cannot prepare the data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        // put assigns and returns the new id, which the player receives as an Int extra under
        // KEY_CR_ID.
        val id = records.put(CallRecord().apply {
            name = "Ann"
            number = "+15550100"
            filePath = file.absolutePath
            timestamp = System.currentTimeMillis().toString()
            duration = "5000"
        })

        val intent = Intent(app, MediaPlayerActivity::class.java).putExtra("KEY_CR_ID", id.toInt())
        val screen = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        val player = screen.get()
        assertEquals("Ann", player.findViewById<TextView>(R.id.tv_name).text.toString())

        // Moving the recording to the bin is expected to remove its CallRecord, add exactly one
        // CallRecycleBin entry and move the file into the recycle bin folder.
        player.exportRecording(records.get(id))
        assertNull(records.get(id))
        val binned = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java).all.single()
        assertTrue(File(binned.filePath!!).exists())
        assertEquals(SettingsStore().audioSettings.recycleBinFullPath, File(binned.filePath!!).parent)
        assertReleasedOnDestroy(screen)
    }

    /** The screen's player is released with it. */
    private fun assertReleasedOnDestroy(screen: org.robolectric.android.controller.ActivityController<out android.app.Activity>) {
        // The player is read from the private mediaPlayer field by reflection, so this check
        // depends on that field name. State END is what a MediaPlayer reaches once it is released.
        val player = screen.get().javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            .get(screen.get()) as android.media.MediaPlayer
        screen.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    /**
     * A getter, so each use asks the store for the box again.
     */
    private val bin get() = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)

    /**
     * Puts a recording into the bin with a 64-byte file in the recycle bin folder, unless withFile
     * is false. The path is registered with the shadow player either way, and the returned entity
     * carries the id that put assigned.
     */
    private fun binned(name: String, withFile: Boolean = true): CallRecycleBin {
        val file = File(File(SettingsStore().audioSettings.recycleBinFullPath!!).apply { mkdirs() }, "$name.ogg")
        if (withFile) file.writeBytes(ByteArray(64))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        return CallRecycleBin().apply {
            this.name = name
            number = "+15550100"
            seed = "IN"
            filePath = file.absolutePath
            timestamp = System.currentTimeMillis().toString()
            duration = "5000"
        }.also { bin.put(it) }
    }

    /**
     * An empty store, the list permissions, and the recording folder that restored files go back
     * to, as a recording left it.
     */
    private fun emptyBinAndRecordings() {
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        bin.removeAll()
        DataStore.getBoxStore().boxFor(CallRecord::class.java).removeAll()
        grantListPermissions()
        File(SettingsStore().audioSettings.recordingFullPath!!).mkdirs()
    }

    @Test
    fun theBinOpensRestoresAndDeletesForever() {
        // Three entries go in, but only two have files. The screen is expected to drop Gone from
        // the store, leaving a count of 2.
        emptyBinAndRecordings()
        val dee = binned("Dee")
        binned("Eve")
        binned("Gone", withFile = false)
        val screen = Robolectric.buildActivity(RecycleBinActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows are found by name and clicked on their card container. rowNamed throws while no row
        // shows the name, and runCatching below turns that into another try.
        fun row(name: String): View = rowNamed(list, name).findViewById(R.id.card_container)
        // a binned recording whose file is gone is dropped
        waitUntil { bin.count() == 2L && runCatching { row("Eve") }.isSuccess }

        // A plain click opens the bin player with the entry's id as an Int extra.
        row("Dee").performClick()
        val player = nextStarted(screen)
        assertEquals(RecycleBinMediaPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(dee.id.toInt(), player.getIntExtra("KEY_CR_ID", -1))

        // A long click selects the row, and the restore action then acts on that selection. The
        // restored CallRecord appears off the main thread.
        row("Dee").performLongClick()
        screen.onActionItemClicked(null, RoboMenuItem(R.id.action_restore))
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        waitUntil { records.count() == 1L }
        // Restoring removes Dee from the bin and moves its file back into the recording folder.
        assertEquals(listOf("Eve"), bin.all.map { it.name })
        assertTrue(File(records.all.single().filePath!!).exists())
        assertEquals(SettingsStore().audioSettings.recordingFullPath, File(records.all.single().filePath!!).parent)

        // Delete forever asks first. After the confirmation, both the entry and its file in the
        // recycle bin folder are gone.
        row("Eve").performLongClick()
        screen.onActionItemClicked(null, RoboMenuItem(R.id.action_delete_forever))
        confirmLatestDialog()
        waitUntil { bin.count() == 0L }
        assertFalse(File(SettingsStore().audioSettings.recycleBinFullPath, "Eve.ogg").exists())
    }

    @Test
    fun theBinSheetActsOnItsOwnRecording() {
        emptyBinAndRecordings()
        val dee = binned("Dee")
        // Eve is listed below Dee (the bin lists the oldest first), after the date header and Dee
        val eve = binned("Eve").apply { timestamp = (timestamp!!.toLong() + 1000).toString(); bin.put(this) }
        val screen = Robolectric.buildActivity(RecycleBinActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Opens a row's more-options sheet (Dee's unless another name is given) and clicks the
        // option whose text is the label. Waiting for more than two children covers the date
        // header and both rows.
        fun sheet(label: Int, name: String = "Dee") {
            waitUntil { list.childCount > 2 }
            rowNamed(list, name).findViewById<View>(R.id.iv_action_more).performClick()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // The sheet's options are a RecyclerView of TextViews in the latest dialog.
            val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
            (0 until options.childCount).map { options.getChildAt(it) as TextView }
                .first { it.text == screen.getString(label) }.performClick()
        }
        // Cleared before sharing so FileProvider builds its roots from this test's folders.
        forgetFileProviderRoots()
        sheet(R.string.share_label)
        // The share starts as a wrapper intent whose EXTRA_INTENT is the send. Its stream must
        // equal the content Uri that the app's fileprovider authority gives for Dee's file.
        val send = nextStarted(screen).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(FileProvider.getUriForFile(screen, "${screen.packageName}.fileprovider", File(dee.filePath!!)),
            send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        sheet(R.string.play_label, "Eve")
        val player = nextStarted(screen)
        assertEquals(RecycleBinMediaPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(eve.id.toInt(), player.getIntExtra("KEY_CR_ID", -1))

        // Restoring from Eve's sheet acts on Eve only. She becomes the single CallRecord, her file
        // moves to the recording folder, and Dee stays in the bin.
        sheet(R.string.restore_label, "Eve")
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        waitUntil { records.count() == 1L }
        assertEquals("Eve", records.all.single().name)
        assertEquals(listOf("Dee"), bin.all.map { it.name })
        assertTrue(File(SettingsStore().audioSettings.recordingFullPath, "Eve.ogg").exists())
    }

    @Test
    fun theBinPlayerPlaysAndDeletesForever() {
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val dee = binned("Dee")
        val intent = Intent(RuntimeEnvironment.getApplication(), RecycleBinMediaPlayerActivity::class.java).putExtra("KEY_CR_ID", dee.id.toInt())
        val screen = Robolectric.buildActivity(RecycleBinMediaPlayerActivity::class.java, intent).setup()
        val player = screen.get()
        assertEquals("Dee", player.findViewById<TextView>(R.id.tv_name).text.toString())

        // it plays on opening: the button pauses, then plays again
        val play = player.findViewById<android.widget.ImageView>(R.id.btn_play_pause)
        // Playing on open shows the pause icon, so the first click shows the play icon and the
        // second shows the pause icon again. The looper runs for a second after each click.
        for (icon in listOf(R.drawable.ic_play_50dp, R.drawable.ic_pause_50dp)) {
            play.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(icon, shadowOf(play.drawable).createdFromResId)
        }

        // Deleting asks in a dialog shown after the click. After the confirmation, the entry and
        // its file go and the screen finishes.
        player.findViewById<View>(R.id.btn_delete).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        confirmLatestDialog()
        waitUntil { bin.get(dee.id) == null }
        assertFalse(File(dee.filePath!!).exists())
        assertTrue(player.isFinishing)
        assertReleasedOnDestroy(screen)
    }
}
