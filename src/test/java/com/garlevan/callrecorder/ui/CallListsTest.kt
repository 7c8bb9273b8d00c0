/*
 * Fills the ObjectBox store with CallRecord rows and drives MainActivity's tab fragments, the row
 * actions, the selection mode and SearchableActivity against it. Every test starts from empty
 * CallRecord and CallRecycleBin boxes. record writes a 64-byte file into the recording folder and
 * stores its row, and mainScreen waits until the All tab lists exactly the expected names. Lists
 * are read through their CallRecordAdapter, and the checks poll with waitUntil until the lists
 * show the expected state.
 */
package com.garlevan.callrecorder.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MainActivity
import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import com.garlevan.callrecorder.ui.activities.SearchableActivity
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.fragments.AllCallFragment
import com.garlevan.callrecorder.ui.fragments.FavoritesFragment
import com.garlevan.callrecorder.ui.fragments.InCallFragment
import com.garlevan.callrecorder.ui.fragments.OutCallFragment
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import contenthost.ContentHostRule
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
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import unnamed.DataStore
import unnamed.SettingsStore
import java.io.File
import java.util.concurrent.TimeUnit

/** The call lists, their rows and search, over the recordings database (x86 only). */
@RunWith(RobolectricTestRunner::class)
class CallListsTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Getters, not fields, so each access fetches the box from the store only when used, after the
     * readiness check in store has run.
     */
    private val records get() = DataStore.getBoxStore().boxFor(CallRecord::class.java)
    private val bin get() = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)

    @Before
    fun store() {
        // ObjectBox's native library is served for x86 Linux only.
        assumeTrue("ObjectBox cannot load on this machine", DataStore.isReady())
        records.removeAll()
        bin.removeAll()
        grantListPermissions()
    }

    /**
     * age is subtracted from the current time, so a larger age is an older call: Ann at 1000 ms is
     * newer than Bob at 2000 ms. duration is stored as the text 65000, and with withFile false the
     * path is set but no file is written.
     */
    private fun record(name: String, number: String, seed: String, age: Long, fav: Boolean = false, withFile: Boolean = true): CallRecord {
        val file = File(File(SettingsStore().audioSettings.recordingFullPath!!).apply { mkdirs() }, "$name.ogg")
        if (withFile) file.writeBytes(ByteArray(64))
        return CallRecord().apply {
            this.name = name
            this.number = number
            this.seed = seed
            isFav = fav
            filePath = file.absolutePath
            timestamp = (System.currentTimeMillis() - age).toString()
            duration = "65000"
        }.also { records.put(it) }
    }

    /**
     * Finds the one fragment of exactly that class; single throws if there is none or several, and
     * requireView throws before its view exists.
     */
    private fun MainActivity.list(tab: Class<*>): RecyclerView =
        supportFragmentManager.fragments.single { it.javaClass == tab }.requireView().findViewById(R.id.recycler_view)

    /**
     * Any exception while reading the list, such as a missing fragment or view, or an adapter that
     * is unset or of another type, gives an empty list, so waitUntil keeps polling instead of
     * failing.
     */
    private fun names(list: () -> RecyclerView) =
        runCatching { (list().adapter as CallRecordAdapter).records.map { it.name } }.getOrDefault(emptyList())

    /**
     * Returns the first TextView, depth-first, whose text equals the given text exactly, or null.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    private fun mainScreen(vararg allNames: String): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { names { main.list(AllCallFragment::class.java) } == allNames.toList() }
        return main
    }

    @Test
    fun eachTabListsItsCallsAndARowOpensThePlayerOrTogglesTheStar() {
        val ann = record("Ann", "+15550101", "IN", age = 1000)
        record("Bob", "+15550102", "OUT", age = 2000, fav = true)
        record("Cy", "+15550103", "IN", age = 3000, withFile = false)
        // Cy has no file and is expected to be left out, so the All tab lists only Ann and Bob.
        val main = mainScreen("Ann", "Bob")
        // A seed of IN or OUT decides the In or Out tab, and isFav decides Favourites.
        waitUntil { names { main.list(InCallFragment::class.java) } == listOf("Ann") }
        waitUntil { names { main.list(OutCallFragment::class.java) } == listOf("Bob") }
        waitUntil { names { main.list(FavoritesFragment::class.java) } == listOf("Bob") }

        val all = main.list(AllCallFragment::class.java)
        rowNamed(all, "Ann").findViewById<View>(R.id.card_container).performClick()
        val player = nextStarted(main)
        assertEquals(MediaPlayerActivity::class.java.name, player.component!!.className)
        // The player receives the record's id as an Int under KEY_CR_ID.
        assertEquals(ann.id.toInt(), player.getIntExtra("KEY_CR_ID", -1))

        rowNamed(all, "Ann").findViewById<View>(R.id.iv_action_favorite).performClick()
        // The star is checked in the store right away, while the Favourites tab is polled, and its
        // names are compared as a set so the order does not matter.
        assertTrue(records.get(ann.id).isFav)
        waitUntil { names { main.list(FavoritesFragment::class.java) }.toSet() == setOf("Ann", "Bob") }
    }

    @Test
    fun selectedRecordsAreMovedToTheBinAndTheSheetMovesOne() {
        record("Ann", "+15550101", "IN", age = 1000)
        record("Bob", "+15550102", "OUT", age = 2000)
        record("Cy", "+15550103", "OUT", age = 3000)
        record("Dee", "+15550104", "IN", age = 4000, fav = true)
        record("Eve", "+15550105", "OUT", age = 5000, fav = true)
        val main = mainScreen("Ann", "Bob", "Cy", "Dee", "Eve")
        val all = main.list(AllCallFragment::class.java)
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<AllCallFragment>().single()

        // the sheet's Delete, confirmed; a file that cannot be moved stays, and the user is told
        SettingsStore().passcodeSettings.setEnabled(true)
        // A folder named Cy.ogg, with a file inside, is put in the bin directory, so the first
        // Delete meets a path that cannot be replaced.
        val blocked = File(SettingsStore().audioSettings.recycleBinDir().toString(), "Cy.ogg/kept").apply { parentFile!!.mkdirs(); writeText("") }
        // The first pass expects the failure toast and an empty bin, then removes the blocking
        // folder; the second pass, with the path free, moves Cy.
        repeat(2) {
            rowNamed(all, "Cy").findViewById<View>(R.id.iv_action_more).performClick()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.delete_label))!!.performClick()
            confirmLatestDialog()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            if (blocked.exists()) {
                assertEquals("Failed to moved files in new directory!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                assertEquals(0L, bin.count())
                blocked.parentFile!!.deleteRecursively()
            }
        }
        waitUntil { bin.count() == 1L }
        assertEquals(listOf("Ann", "Bob", "Dee", "Eve"), records.all.mapNotNull { it.name }.sorted())
        // the other tabs reload
        waitUntil { names { main.list(OutCallFragment::class.java) } == listOf("Eve", "Bob") }

        // a long press starts the selection; Delete moves the selected ones after a confirmation
        rowNamed(all, "Ann").findViewById<View>(R.id.card_container).performLongClick()
        // After the long press starts the selection with Ann, a plain click on Bob adds it.
        rowNamed(all, "Bob").findViewById<View>(R.id.card_container).performClick()
        // The menu item comes from the fragment's own action menu and is passed in with its action
        // mode, as the toolbar would.
        fragment.onActionItemClicked(fragment.actionMode!!, fragment.actionMenu!!.findItem(R.id.action_delete))
        confirmLatestDialog()
        waitUntil { bin.count() == 3L }
        assertEquals(listOf("Dee", "Eve"), records.all.map { it.name })
        val binFolder = SettingsStore().audioSettings.recycleBinFullPath
        bin.all.forEach {
            // Every bin entry's filePath lies in the recycle-bin folder and its file exists there,
            // while the original Ann.ogg is gone.
            assertEquals(binFolder, File(it.filePath!!).parent)
            assertTrue(File(it.filePath!!).exists())
        }
        assertFalse(File(SettingsStore().audioSettings.recordingFullPath, "Ann.ogg").exists())
        // once every reload the batch sent is done, each list shows each record once, and the
        // selection bar is closed
        waitUntil { names { all } == listOf("Dee", "Eve") }
        // Fifty rounds of idling and sleeping let any late reloads finish, so the lists are
        // checked again once they settle, which catches a record shown twice.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(listOf("Dee", "Eve"), names { all })
        assertEquals(listOf("Dee"), names { main.list(InCallFragment::class.java) })
        assertEquals(listOf("Eve", "Dee"), names { main.list(FavoritesFragment::class.java) })
        assertNull(fragment.actionMode)

        // the same on Favourites
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 3
        val favorites = main.supportFragmentManager.fragments.filterIsInstance<FavoritesFragment>().single()
        rowNamed(main.list(FavoritesFragment::class.java), "Eve").findViewById<View>(R.id.card_container).performLongClick()
        // Here onActionItemClicked gets a null mode and a bare RoboMenuItem that carries only the
        // delete id.
        favorites.onActionItemClicked(null, org.robolectric.fakes.RoboMenuItem(R.id.action_delete))
        confirmLatestDialog()
        waitUntil { bin.count() == 4L }
        // actionMode is read by reflection from the declared field, and the test waits until it is
        // cleared.
        waitUntil { FavoritesFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(favorites) == null }
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough for all five options without scrolling the sheet
    fun theSheetSharesTheFileAndKeepsANote() {
        val ann = record("Ann", "+15550101", "IN", age = 1000)
        val main = mainScreen("Ann")
        val all = main.list(AllCallFragment::class.java)
        // Opens Ann's more sheet, clicks the option whose text is the given string, and idles 100
        // ms after each step so the sheet shows and the choice runs.
        fun sheet(label: Int) {
            rowNamed(all, "Ann").findViewById<View>(R.id.iv_action_more).performClick()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            find(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(label))!!.performClick()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        forgetFileProviderRoots()
        sheet(R.string.share_label)
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; its stream must be
        // the FileProvider URI for Ann's file under the package's fileprovider authority.
        val send = nextStarted(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", File(ann.filePath!!)),
            send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        sheet(R.string.add_note_label)
        // The note is typed into the dialog's note field and confirmed, and the store is polled
        // until it holds the text.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.note).text = "call back"
        confirmLatestDialog()
        waitUntil { records.get(ann.id).notes == "call back" }
    }

    @Test
    fun searchListsTheRecordsWhoseNameOrNumberMatches() {
        val ann = record("Ann", "+15550101", "IN", age = 1000)
        record("Bob", "+4470000", "OUT", age = 2000)
        // Each query builds its own SearchableActivity: "bob" is expected to match Bob by name
        // despite the case, "555" to match Ann's number; last keeps the second screen, whose
        // results show Ann.
        val search = listOf("bob" to listOf("Bob"), "555" to listOf("Ann")).map { (query, found) ->
            val intent = Intent(app, SearchableActivity::class.java).putExtra("KEY_EXTRA_QUERY", query)
            Robolectric.buildActivity(SearchableActivity::class.java, intent).setup()
                .also { search -> waitUntil { names { search.get().mRecyclerView } == found } }
        }.last()
        // Ann is moved away (to the bin, from the player) while the results are hidden
        search.pause().stop()
        // Ann is removed while the screen is stopped, so the empty result can only come from the
        // screen reloading on restart and resume.
        records.remove(ann)
        search.restart().resume()
        waitUntil { names { search.get().mRecyclerView }.isEmpty() }
    }
}
