/*
 * Binds the date TextView of a recycle bin subheader row during construction; unbind only clears
 * this binding's reference to the holder, which keeps its view.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.garlevan.callrecorder.R
import unnamed.ViewFinder

class `CallRecycleBinAdapter$SubHeaderViewHolder_ViewBinding`(
    target: CallRecycleBinAdapter.SubHeaderViewHolder,
    source: View
) : Unbinder {

  var target: CallRecycleBinAdapter.SubHeaderViewHolder? = target

  init {
    target.date = ViewFinder.findRequiredView(source, R.id.tv_date, "field 'date'", TextView::class.java)
  }

  override fun unbind() {
    target = null
  }
}
