/*
 * Drives the FAQ, error, web page, about and feedback screens under Robolectric, each built
 * through setup() so it is created, started and resumed before its views are read. The content
 * host rule serves pages and collects feedback reports over the network, so the web and feedback
 * checks poll with waitUntil while the answers arrive on other threads. Views that a click changes
 * are read only after ShadowLooper has run the main looper, because the screens may post those
 * changes to it. Reading a started intent from a shadow removes it from the queue, so each check
 * sees only the start it caused.
 */
package com.garlevan.callrecorder.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.AboutActivity
import com.garlevan.callrecorder.ui.activities.ErrorActivity
import com.garlevan.callrecorder.ui.activities.FaqActivity
import com.garlevan.callrecorder.ui.activities.FeedbackActivity
import com.garlevan.callrecorder.ui.activities.WebViewActivity
import com.garlevan.callrecorder.view.AdvancedWebView
import contenthost.ContentHostRule
import contenthost.waitUntil
import org.robolectric.Shadows.shadowOf
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    /**
     * Started before each test and closed after it; its host is also read to see which feedback
     * reports arrived.
     */
    @get:Rule
    val contentHost = ContentHostRule()

    @Test
    fun faqQuestionsExpandAndCollapse() {
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView creates its rows only in a layout pass. Measuring it and laying it out at
        // 1080 by 4000 pixels gives room for the first rows; without this, getChildAt(0) would
        // return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Nine questions are expected in the adapter, though only the laid-out ones have rows.
        assertEquals(9, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.tv_faq_question_title)
        val answer = row.findViewById<ExpandableRelativeLayout>(R.id.expandable_view_faq_question)
        assertEquals(faq.getString(R.string.faq_question0), title.text)
        assertFalse(answer.isExpanded)

        // Each click on the title toggles the answer, and the looper must run before isExpanded
        // changes. Two clicks return it to collapsed.
        title.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(answer.isExpanded)
        title.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(answer.isExpanded)
    }

    @Test
    fun errorScreenShowsItsMessageAndClosesOnBack() {
        // The message and comment travel as the EXT_MESSAGE and EXT_COMMENT extras and are shown
        // unchanged in their two text views.
        val intent = Intent(RuntimeEnvironment.getApplication(), ErrorActivity::class.java)
            .putExtra("EXT_MESSAGE", "Recording failed")
            .putExtra("EXT_COMMENT", "at Recorder.start")
        val error = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        assertEquals("Recording failed", error.findViewById<TextView>(R.id.error_message_textview).text)
        assertEquals("at Recorder.start", error.findViewById<TextView>(R.id.error_comment_textview).text)

        // Without ads the exit interstitial fails at once, and the screen closes.
        error.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(error.isFinishing)
    }

    @Test
    fun webPageIsFetchedFromTheContentHostAndBackGoesThroughItsHistory() {
        // The screen takes its title and a path relative to the content host. The about screen's
        // privacy row passes this same path.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("fast_web_view_title", "Privacy policy")
            .putExtra("fast_web_view_url", "android/privacy/kallrekorder/en")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<AdvancedWebView>(R.id.web_view))
        // The page is fetched off the main thread and then loaded as data with a base URL, so the
        // test waits for that load rather than for a loadUrl.
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<h2>Privacy policy</h2>"))

        // A reported load error with code -2 replaces the page with the bundled offline page from
        // the assets.
        page.onPageError(-2, "net::ERR_INTERNET_DISCONNECTED", "android/privacy/kallrekorder/en")
        assertEquals("file:///android_asset/error_internet.html", web.lastLoadedUrl)

        // While the web view can go back, back steps through its history and leaves the screen
        // open. Only when it cannot does back finish the screen.
        web.setCanGoBack(true)
        page.onBackPressed()
        assertFalse(page.isFinishing)
        web.setCanGoBack(false)
        page.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aboutRowsOpenTheMailAppAndThePrivacyPage() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val list = about.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // Child 0 is skipped. The other rows are matched by their name text, so the checks do not
        // depend on row order.
        val rows = (1 until list.childCount).map { list.getChildAt(it) }
        fun row(name: Int) = rows.first { it.findViewById<TextView>(R.id.about_txt_name).text == about.getString(name) }
        assertEquals("v1.0", row(R.string.version_label).findViewById<TextView>(R.id.about_txt_description).text)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The click lands on the row's card view. The start may be posted, so the looper is
        // advanced a second before the started intent is read.
        row(R.string.contact_email_label).findViewById<android.view.View>(R.id.card_view).performClick()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        // nextStartedActivity removes the intent it returns, so the privacy check below sees only
        // the next start.
        val mail = app.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The address is the first entry of the EXTRA_EMAIL array.
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        row(R.string.privacy_policy_label).findViewById<android.view.View>(R.id.card_view).performClick()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val page = app.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("android/privacy/kallrekorder/en", page.getStringExtra("fast_web_view_url"))
    }

    @Test
    fun feedbackIsSentOnlyWithEveryField() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Clicks submit and then advances the looper a second, so a toast or a queued send has
        // time to happen.
        fun submit() {
            feedback.mSubmitButton.performClick()
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        }
        // The email and subject alone are not enough. With the description left empty, the screen
        // shows the required-field toast and nothing reaches the host.
        feedback.mIssueEmail.setText("user@example.org")
        feedback.mIssueSubject.setText("No sound")
        submit()
        assertEquals(feedback.getString(R.string.feedback_field_required), ShadowToast.getTextOfLatestToast())
        assertTrue(contentHost.host.reports().isEmpty())

        feedback.mIssueDescription.setText("The other side is silent.")
        // Once the description is filled and the log box is checked, the send is expected to go
        // through. The screen finishes only after the host has answered off the main thread, hence
        // the wait.
        feedback.mLogChecked.isChecked = true
        submit()
        waitUntil { feedback.isFinishing }
        val report = contentHost.host.reports().single()
        // The one report must hold both the description and the text "SDK 35".
        assertTrue(report.contains("The other side is silent.") && report.contains("SDK 35"))
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())
    }
}
