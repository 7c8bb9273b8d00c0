/*
 * Routes a tap on one control of a call record row, chosen by the tapped view's id, to dialing,
 * toggling the favorite, opening the more options sheet, or selecting or opening the card. Changes
 * are saved to the record store or counted on the adapter, and the adapter's record listener is
 * told afterwards.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import unnamed.AppLauncher

class ItemActionListener(
    private val view: View,
    private val adapter: CallRecordAdapter,
    private val holder: CallRecordAdapter.ItemViewHolder
) : CallRecordAdapter.CallRecordListener {
  override fun onItemSelected(position: Int, callRecord: CallRecord) {
    super.onItemSelected(position, callRecord)
    when (view.id) {
      R.id.action_call -> AppLauncher.dial(adapter.context, callRecord.number)
      R.id.iv_action_favorite -> {
        // The flag is flipped and saved, then the row's icon is set from the new value, so this
        // branch updates only this row's image.
        callRecord.isFav = !callRecord.isFav
        adapter.recordStore?.put(callRecord)
        holder.ivCallActionFav.setImageResource(
            if (!callRecord.isFav) R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp)
        val actionMethods = adapter.recordListener
        actionMethods?.onFavoriteToggle(view, holder.adapterPosition)
      }

      R.id.iv_action_more -> adapter.fireItemClick(
          holder.adapterPosition, ShowMoreOptionsListener(adapter))

      R.id.card_container -> if (adapter.isSelectionMode) {
        callRecord.isChecked = !callRecord.isChecked
        if (callRecord.isChecked) {
          // The running count follows each check; allSelected is true only when it equals
          // totalCount, e.g. 5 checked out of 5.
          adapter.selectedCount = adapter.selectedCount + 1
        } else {
          adapter.selectedCount = adapter.selectedCount - 1
        }
        adapter.allSelected = adapter.selectedCount == adapter.totalCount
        val listener = adapter.recordListener
        listener?.onSelectionToggled(view, position, callRecord.id.toInt())

        adapter.notifyDataSetChanged()
      } else {
        val listener = adapter.recordListener
        listener?.onCardClick(view, position, callRecord.id.toInt())
      }
    }
  }

  override fun onItemClicked(callRecord: CallRecord) {
    super.onItemClicked(callRecord)
  }


}
