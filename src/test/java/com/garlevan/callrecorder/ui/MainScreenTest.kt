/*
 * Checks the main screen's bottom tabs, navigation drawer, search and back handling on an activity
 * that is only created, never laid out. Each test builds its own MainActivity through main() and
 * drives it either with direct listener calls or with clicks. It then reads what the activity
 * started from its shadow, and each read consumes that intent. Settings are read through a fresh
 * SettingsStore, which is expected to see what the drawer switch wrote.
 */
package com.garlevan.callrecorder.ui

import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.garlevan.callrecorder.CallRecorderApp
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.AboutActivity
import com.garlevan.callrecorder.ui.activities.BackupActivity
import com.garlevan.callrecorder.ui.activities.MainActivity
import com.garlevan.callrecorder.ui.activities.RecycleBinActivity
import com.garlevan.callrecorder.ui.activities.SettingsAppActivity
import com.google.android.material.navigation.NavigationView
import contenthost.ContentHostRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.SettingsStore
import java.util.concurrent.TimeUnit

/**
 * The main screen's own parts. It is only created, not laid out: the call lists attach at the
 * first layout and need the recordings database (x86 only; elsewhere they restart the app).
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Runs the content host for each test and points the app's host setting at it before the
     * screen is created.
     */
    @get:Rule
    val contentHost = ContentHostRule()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Calls create() only, without start, resume or a layout pass, for the reason given in the
     * class comment.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).create().get()

    @Test
    fun eachBottomTabShowsTheListOfItsName() {
        val main = main()
        val bar = main.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        val pages = listOf(R.string.all_calls, R.string.outgoing_calls, R.string.incoming_calls, R.string.favorite_calls)
        val tabs = listOf(R.string.all_label, R.string.outgoing_label, R.string.incoming_label, R.string.favorite_label)
        // Going from the last tab down makes every click move the pager away from a different
        // page. Starting at tab 0 would let the first check pass even if the click did nothing.
        for (i in pages.indices.reversed()) {
            // Each tab's view carries its label as content description, while the pager's title
            // for that page comes from a separate string.
            assertEquals(app.getString(tabs[i]), bar.getChildAt(i).contentDescription)
            bar.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
            assertEquals(app.getString(pages[i]), pager.adapter!!.getPageTitle(i))
        }
    }

    @Test
    fun theDrawerOpensEachScreenAndItsSwitchTurnsRecordingOn() {
        // The audio permissions are granted before the activity is created. The switch check at
        // the end expects recording to turn on with them in place.
        shadowOf(app).grantPermissions(*CallRecorderApp.audioPermissions)
        val main = main()
        val drawer = main.findViewById<NavigationView>(R.id.nav_view)
        mapOf(R.id.nav_settings to SettingsAppActivity::class.java, R.id.nav_recycle_bin to RecycleBinActivity::class.java,
            R.id.nav_backup to BackupActivity::class.java, R.id.nav_about to AboutActivity::class.java).forEach { (item, screen) ->
            main.onNavigationItemSelected(drawer.menu.findItem(item))
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            // Reading nextStartedActivity consumes the intent, so each item is checked against its
            // own start.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        val switch = drawer.getHeaderView(0).findViewById<SwitchCompat>(R.id.switch_recording)
        // A new SettingsStore reads the setting before and after the click. The click must flip
        // it, whichever way it started.
        val before = SettingsStore().generalSettings.isCallRecordEnabled
        switch.performClick()
        assertEquals(!before, SettingsStore().generalSettings.isCallRecordEnabled)
    }

    @Test
    fun searchOpensTheResultsAndBackLeadsToTheExitSheet() {
        val main = main()
        // Submitting a query starts the search results screen, with the query in its
        // KEY_EXTRA_QUERY extra.
        main.onQueryTextSubmit("Ann")
        val search = shadowOf(main).nextStartedActivity
        assertEquals(com.garlevan.callrecorder.ui.activities.SearchableActivity::class.java.name, search.component!!.className)
        assertEquals("Ann", search.getStringExtra("KEY_EXTRA_QUERY"))

        // Back from another tab returns to the first, and from there offers to leave
        main.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(2).performClick()
        // From the third tab, back first returns the pager to page 0 instead of leaving.
        main.onBackPressed()
        assertEquals(0, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // A second back, now on page 0, shows a dialog. Its positive button finishes the screen
        // once the looper has run.
        main.onBackPressed()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals(true, sheet.isShowing)
        sheet.findViewById<android.view.View>(R.id.positive_button).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(true, main.isFinishing)
    }
}
