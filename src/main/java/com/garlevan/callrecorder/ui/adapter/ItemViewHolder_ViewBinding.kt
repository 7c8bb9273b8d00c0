/*
 * Looks up each view of a call record row in the given source view and assigns it to the matching
 * CallRecycleBinAdapter.ItemViewHolder field during construction: the favorite and more icons, the
 * call details, the letter icon, the selection checkbox, the note badge and the card container.
 * unbind only clears this binding's reference, and the holder keeps its views.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import com.garlevan.callrecorder.R
import unnamed.ViewFinder

class `CallRecycleBinAdapter$ItemViewHolder_ViewBinding`(
    target: CallRecycleBinAdapter.ItemViewHolder,
    source: View
) : Unbinder {

  /**
   * Nullable so that unbind can drop it; the init block writes through the non-null constructor
   * parameter instead.
   */
  var target: CallRecycleBinAdapter.ItemViewHolder? = target

  init {
    // Each call passes the view id, a label naming the target field and the class expected for
    // that view.
    target.ivCallActionFav = ViewFinder.findRequiredView(source, R.id.iv_action_favorite, "field 'ivCallActionFav'", ImageView::class.java)
    target.ivCallActionMore = ViewFinder.findRequiredView(source, R.id.iv_action_more, "field 'ivCallActionMore'", ImageView::class.java)
    target.tvCallDuration = ViewFinder.findRequiredView(source, R.id.tv_call_duration, "field 'tvCallDuration'", TextView::class.java)
    target.ivCallSeed = ViewFinder.findRequiredView(source, R.id.iv_call_seed, "field 'ivCallSeed'", ImageView::class.java)
    target.tvCallTime = ViewFinder.findRequiredView(source, R.id.tv_call_time, "field 'tvCallTime'", TextView::class.java)
    target.tvCallName = ViewFinder.findRequiredView(source, R.id.tv_call_name, "field 'tvCallName'", TextView::class.java)
    target.tvCallNumber = ViewFinder.findRequiredView(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView::class.java)
    target.ivCallLetterIcon = ViewFinder.findRequiredView(source, R.id.iv_icon, "field 'ivCallLetterIcon'", ImageView::class.java)
    // The checkbox is requested as AppCompatCheckBox and the container as CardView, so these ids
    // are expected to hold views of those classes.
    target.checkboxSelector = ViewFinder.findRequiredView(source, R.id.appcompat_check_box_selector, "field 'checkboxSelector'",
        AppCompatCheckBox::class.java)
    target.viewBadgeNote = ViewFinder.findRequiredView(source, R.id.iv_badge_note, "field 'viewBadgeNote'", ImageView::class.java)
    target.cardContainer = ViewFinder.findRequiredView(source, R.id.card_container, "field 'cardContainer'", CardView::class.java)
  }

  override fun unbind() {
    target = null
  }
}
