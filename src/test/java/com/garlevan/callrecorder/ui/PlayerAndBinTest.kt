package com.garlevan.callrecorder.ui

import android.content.Intent
import android.widget.TextView
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.DataStore
import unnamed.SettingsStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerAndBinTest {
    @Test
    fun playerShowsTheRecordingAndMovesItToTheBin() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val app = RuntimeEnvironment.getApplication()
        DataStore.getBoxStore().boxFor(CallRecycleBin::class.java).removeAll()
        val folder = File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }
        val file = File(folder, "call.ogg").apply { writeBytes(ByteArray(64)) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        val id = records.put(CallRecord().apply {
            name = "Ann"
            number = "+15550100"
            filePath = file.absolutePath
            timestamp = System.currentTimeMillis().toString()
            duration = "5000"
        })

        val intent = Intent(app, MediaPlayerActivity::class.java).putExtra("KEY_CR_ID", id.toInt())
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup().get()
        assertEquals("Ann", player.findViewById<TextView>(R.id.tv_name).text.toString())

        player.exportRecording(records.get(id))
        assertNull(records.get(id))
        val binned = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java).all.single()
        assertTrue(File(binned.filePath!!).exists())
        assertEquals(SettingsStore().audioSettings.recycleBinFullPath, File(binned.filePath!!).parent)
    }
}
