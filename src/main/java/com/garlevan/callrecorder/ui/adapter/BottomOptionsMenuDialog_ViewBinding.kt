/*
 * Looks up each view of a bottom options sheet in the given source view and stores it on the
 * matching CallRecycleBinAdapter.BottomOptionsMenuDialog field, all during construction. Calling
 * unbind afterwards only drops this binding's reference to the dialog, and the dialog keeps the
 * views it was given.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import com.garlevan.callrecorder.R
import unnamed.ViewFinder

class `CallRecycleBinAdapter$BottomOptionsMenuDialog_ViewBinding`(
    target: CallRecycleBinAdapter.BottomOptionsMenuDialog,
    source: View
) : Unbinder {

  /**
   * Nullable so that unbind can clear it; the init block writes through the non-null constructor
   * parameter, not through this property.
   */
  var target: CallRecycleBinAdapter.BottomOptionsMenuDialog? = target

  init {
    // Each lookup passes the view id, a label naming the target field and the view class expected
    // at that id.
    target.actionCall = ViewFinder.findRequiredView(source, R.id.action_call, "field 'actionCall'", ImageView::class.java)
    target.callDuration = ViewFinder.findRequiredView(source, R.id.tv_call_duration, "field 'callDuration'", TextView::class.java)
    target.callSeed = ViewFinder.findRequiredView(source, R.id.iv_call_seed, "field 'callSeed'", ImageView::class.java)
    target.callTime = ViewFinder.findRequiredView(source, R.id.tv_call_time, "field 'callTime'", TextView::class.java)
    target.contactName = ViewFinder.findRequiredView(source, R.id.tv_call_name, "field 'contactName'", TextView::class.java)
    target.tvCallNumber = ViewFinder.findRequiredView(source, R.id.tv_call_number, "field 'tvCallNumber'", TextView::class.java)
    target.recyclerView = ViewFinder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView::class.java)
    target.ivCallLetterIcon = ViewFinder.findRequiredView(source, R.id.iv_icon, "field 'ivCallLetterIcon'", ImageView::class.java)
  }

  override fun unbind() {
    target = null
  }
}
