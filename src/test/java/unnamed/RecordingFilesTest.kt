/*
 * Tests RecordingFileManager's move, copy, delete and rename through their callbacks, then two
 * list adapters. Move and copy finish on another thread, so their tests wait with waitUntil or
 * join the worker. Delete and rename have reported by the time they return. DayList is a minimal
 * SectionedRecyclerAdapter that asks for a header wherever the day changes; it checks the
 * positions and view types the base class works out. The last test checks which query
 * ContactSearchAdapter's filter ends with.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import contenthost.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingFilesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun folderMoveTakesOnlyRecordingsAndReportsThem() {
        val from = tmp.newFolder("from")
        val to = tmp.newFolder("to")
        File(from, "a.ogg").writeText("a")
        File(from, "b.wav").writeText("b")
        File(from, "notes.txt").writeText("c")
        // a recording that cannot be moved (a folder of its name holds a file) stays
        File(from, "c.ogg").writeText("c")
        // A non-empty folder named c.ogg in the target, so moving c.ogg there fails.
        File(to, "c.ogg/kept").apply { parentFile!!.mkdirs() }.writeText("")
        var moved: List<File>? = null
        RecordingFileManager.instance.moveFilesInDirectory(from, to, object : FileOperationCallback {
            override fun onSuccess(files: List<File>?) {
                moved = files
            }
        })
        waitUntil { moved != null }
        // notes.txt is not a recording and c.ogg did not move, so neither is reported.
        assertEquals(setOf("a.ogg", "b.wav"), moved!!.map { it.name }.toSet())
        assertTrue(File(to, "a.ogg").exists())
        assertTrue(File(from, "notes.txt").exists())
        assertTrue(File(from, "c.ogg").exists())
    }

    @Test
    fun aCopyThatFailsIsReportedOnlyAsAnError() {
        val events = mutableListOf<String>()
        RecordingFileManager.copyFile(File(tmp.root, "missing.mdb").path, tmp.newFolder("copy").path, object : FileOperationCallback {
            override fun onError(message: String?) { events += "error" }
            override fun onFileMoved(file: File?) { events += "copied" }
        })
        // worker is the thread of the last operation; joining it and then idling the main looper
        // runs the copy and whatever it posted there.
        RecordingFileManager.worker!!.join()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // A failed copy gives onError alone, with no onFileMoved.
        assertEquals(listOf("error"), events)
    }

    @Test
    fun deleteReportsToTheBinNames() {
        val file = tmp.newFile("x.ogg")
        var deleted = false
        RecordingFileManager.deleteFile(file.absolutePath, object : DeleteCallback {
            override fun onConfirmed() {
                deleted = true
            }
        })
        assertTrue(deleted)
        assertFalse(file.exists())
    }

    @Test
    fun renameReportsTheNewFile() {
        val file = tmp.newFile("old.ogg")
        val target = File(tmp.root, "new.ogg")
        var renamed: File? = null
        RecordingFileManager.renameFile(file.absolutePath, target, object : FileOperationCallback {
            override fun onSuccess(result: File?) {
                renamed = result
            }
        })
        assertEquals(target, renamed)
    }

    /** Days of the records as the list shows them: a header before each day's run. */
    private class DayList(val days: List<String>) :
        SectionedRecyclerAdapter<DayList.Row, DayList.Row>() {
        class Row(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateItemViewHolder(group: ViewGroup, viewType: Int) = Row(TextView(group.context))
        override fun onCreateSubheaderViewHolder(group: ViewGroup, viewType: Int) = Row(TextView(group.context))
        override fun onBindItemViewHolder(holder: Row, itemPosition: Int) {
            (holder.itemView as TextView).text = "item ${days[itemPosition]}"
        }
        override fun onBindSubheaderViewHolder(holder: Row, nextItemPosition: Int) {
            (holder.itemView as TextView).text = "day ${days[nextItemPosition]}"
        }
        /**
         * A header goes between i and i+1 when their days differ; for mon, mon, tue only i = 1
         * qualifies.
         */
        override fun onPlaceSubheaderBetweenItems(itemPosition: Int) = days[itemPosition] != days[itemPosition + 1]
        override fun getItemSize() = days.size
    }

    @Test
    fun sectionedListPutsAHeaderBeforeEachDay() {
        val list = DayList(listOf("mon", "mon", "tue"))
        // Three items plus two headers: one before the first item and one where mon turns to tue.
        assertEquals(5, list.itemCount)
        val shown = (0 until list.itemCount).map { position ->
            val parent = android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication())
            // Each position gets a holder of its own reported type, so both header and item
            // binding run.
            val holder = list.onCreateViewHolder(parent, list.getItemViewType(position))
            list.onBindViewHolder(holder, position)
            (holder.itemView as TextView).text.toString()
        }
        assertEquals(listOf("day mon", "item mon", "item mon", "day tue", "item tue"), shown)
        // An empty list gets no header either.
        assertEquals(0, DayList(emptyList()).itemCount)
    }

    @Test
    fun contactSearchListsOnlyTheLastQuerysMatches() {
        val adapter = com.garlevan.callrecorder.ui.adapter.ContactSearchAdapter()
        adapter.addContacts(arrayListOf("Anna", "Hannah", "Bob").mapTo(ArrayList()) {
            com.garlevan.callrecorder.ui.model.Contact().apply { name = it }
        })
        // Filtering runs on a background thread. "an" must match Anna as well as Hannah to give
        // two rows, so case is not compared.
        adapter.filter.filter("an")
        waitUntil { adapter.itemCount == 2 }
        adapter.filter.filter("bob")
        // Waits only for the count to leave 2, then requires exactly one row, Bob.
        waitUntil { adapter.itemCount != 2 }
        assertEquals(1, adapter.itemCount)
    }
}
