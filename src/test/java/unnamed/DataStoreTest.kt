/*
 * Writes a CallRecord and reads it back by id, then checks that the bin box holds exactly one
 * entry after being emptied.
 */
package unnamed

import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    @Test
    fun recordingsAreStoredAndReadBack() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        val records = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        val record = CallRecord().apply {
            number = "+15550100"
            filePath = "/rec/call.ogg"
            isFav = true
        }
        // put returns the id the store assigned; a new entry gets a non-zero one.
        val id = records.put(record)
        assertNotEquals(0L, id)
        val read = records.get(id)
        assertEquals("+15550100", read.number)
        assertEquals(true, read.isFav)

        val bin = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)
        // Emptied first so the count is 1 whatever earlier tests left.
        bin.removeAll()
        bin.put(CallRecycleBin().apply { number = "+15550100" })
        assertEquals(1, bin.count())
    }
}
