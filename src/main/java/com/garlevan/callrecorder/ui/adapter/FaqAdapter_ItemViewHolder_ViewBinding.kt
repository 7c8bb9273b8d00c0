/*
 * Fills the four view fields of a FAQ item holder from its item view. Each view is looked up by id
 * and expected view class through ViewFinder, and unbind lets the holder reference be dropped.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.Unbinder
import com.github.aakira.expandablelayout.ExpandableRelativeLayout
import com.garlevan.callrecorder.R
import unnamed.ViewFinder

// ButterKnife finds this binding by the name "<target class name>_ViewBinding".
class `FaqAdapter$ItemViewHolder_ViewBinding`(target: FaqAdapter<*, *, *>.ItemViewHolder, source: View?) : Unbinder {
    /**
     * Held only so that unbind can clear it; clearing it leaves the holder's view fields set.
     */
    private var target: FaqAdapter<*, *, *>.ItemViewHolder? = target

    /**
     * Each lookup passes the view id, a field label and the class the view must have.
     */
    init {
        target.expandableArrowView = ViewFinder.findViewAsType(
            source,
            R.id.expandable_faq_question_arrow_view,
            "field 'expandableArrowView'",
            RelativeLayout::class.java
        )
        target.tvFaqQuestionTitle = ViewFinder.findViewAsType(
            source,
            R.id.tv_faq_question_title,
            "field 'tvFaqQuestionTitle'",
            TextView::class.java
        )
        target.tvFaqQuestionSummary = ViewFinder.findViewAsType(
            source,
            R.id.tv_faq_question_summary,
            "field 'tvFaqQuestionSummary'",
            TextView::class.java
        )
        target.expandableViewFaqQuestion = ViewFinder.findViewAsType(
            source,
            R.id.expandable_view_faq_question,
            "field 'expandableViewFaqQuestion'",
            ExpandableRelativeLayout::class.java
        )
    }

    override fun unbind() {
        target = null
    }
}
