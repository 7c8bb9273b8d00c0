/*
 * Robolectric tests of the bottom sheet that lists other apps, whose content ContentHostRule
 * serves. The list fills asynchronously, so both tests poll with waitUntil before checking. One
 * test clicks the single row and reads the market link it starts. The other closes the host first,
 * so the fetch fails, and expects the sheet dismissed with a toast.
 */
package unnamed

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obriria.inapp.InAppRecommended
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HouseAdSheetTest {
    @get:Rule
    val contentHost = ContentHostRule()

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun listsTheAvailableOtherAppsAndOpensTheChosenOne() {
        showBottomSheet(activity)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = findList(sheet.findViewById<android.view.View>(IdRes.bottomSheet)!!)
        waitUntil { list.adapter!!.itemCount > 0 }
        // A RecyclerView creates row views only once it is measured and laid out; without these
        // two calls getChildAt(0) would find no row.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0) as InAppRecommended
        assertEquals("Voice Notes", row.findViewById<android.widget.TextView>(com.garlevan.callrecorder.R.id.name)!!.text)
        row.performClick()
        assertEquals("market://details?id=com.garlevan.voicenotes",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun aFailedFetchClosesTheSheetAndSaysSo() {
        contentHost.host.close()
        showBottomSheet(activity)
        val sheet = ShadowDialog.getLatestDialog()
        waitUntil { !sheet.isShowing }
        // Runs main-looper work due in the next 300 ms, so whatever the dismissal scheduled has
        // run before the checks.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(sheet.isShowing)
        assertEquals(activity.getString(com.garlevan.callrecorder.R.string.promo_unavailable), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first search. A branch with no RecyclerView throws, and runCatching turns that into
     * null so the next child is tried. If no child holds one, first() throws
     * NoSuchElementException too.
     */
    private fun findList(view: android.view.View): RecyclerView = when (view) {
        is RecyclerView -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence()
            .mapNotNull { runCatching { findList(view.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }
}
