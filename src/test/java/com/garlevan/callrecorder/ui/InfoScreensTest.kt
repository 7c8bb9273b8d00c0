package com.garlevan.callrecorder.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.ErrorActivity
import com.garlevan.callrecorder.ui.activities.FaqActivity
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @Test
    fun faqQuestionsExpandAndCollapse() {
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        assertEquals(9, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        val title = row.findViewById<TextView>(R.id.tv_faq_question_title)
        val answer = row.findViewById<ExpandableRelativeLayout>(R.id.expandable_view_faq_question)
        assertEquals(faq.getString(R.string.faq_question0), title.text)
        assertFalse(answer.isExpanded)

        title.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(answer.isExpanded)
        title.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(answer.isExpanded)
    }

    @Test
    fun errorScreenShowsItsMessageAndClosesOnBack() {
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
}
