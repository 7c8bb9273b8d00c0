package com.garlevan.callrecorder.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.ui.activities.SearchableActivity
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DataStore
import unnamed.SettingsStore
import java.io.File

/** Search over the recordings database (x86 only). */
@RunWith(RobolectricTestRunner::class)
class CallListsTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()
    private val records get() = DataStore.getBoxStore().boxFor(CallRecord::class.java)

    @Before
    fun store() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        records.removeAll()
    }

    private fun record(name: String, number: String, seed: String, age: Long): CallRecord {
        val file = File(File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }, "$name.ogg")
        file.writeBytes(ByteArray(64))
        return CallRecord().apply {
            this.name = name
            this.number = number
            this.seed = seed
            filePath = file.absolutePath
            timestamp = (System.currentTimeMillis() - age).toString()
            duration = "65000"
        }.also { records.put(it) }
    }

    private fun names(list: () -> RecyclerView) =
        runCatching { (list().adapter as CallRecordAdapter).records.map { it.name } }.getOrDefault(emptyList())

    @Test
    fun searchListsTheRecordsWhoseNameOrNumberMatches() {
        record("Ann", "+15550101", "IN", age = 1000)
        record("Bob", "+4470000", "OUT", age = 2000)
        for ((query, found) in listOf("bob" to listOf("Bob"), "555" to listOf("Ann"))) {
            val intent = Intent(app, SearchableActivity::class.java).putExtra("KEY_EXTRA_QUERY", query)
            val search = Robolectric.buildActivity(SearchableActivity::class.java, intent).setup().get()
            waitUntil { names { search.mRecyclerView } == found }
        }
    }
}
