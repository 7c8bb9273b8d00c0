package com.garlevan.callrecorder.ui.adapter

import com.garlevan.callrecorder.ui.model.Contact

class ContactPickHandler(
    private val adapter: CallRecordAdapter,
    private val picker: CallRecordAdapter.ContactPickerDialog
) : ContactSearchAdapter.OnContactSelectListener {

  /**
   * Overwrites the picked row's name and number with the contact's, saves, redraws that row, tells
   * the screen, and then shows the confirmation dialog.
   */
  override fun onContactSelected(contact: Contact) {
    super.onContactSelected(contact)
    // picker.position must be a valid index into records. A missing recordStore throws below.
    adapter.selectedRecord = adapter.records[picker.position]
    adapter.selectedRecord?.name = contact.name.toString()
    adapter.selectedRecord?.number = contact.mobileNumber.toString()
    adapter.recordStore!!.put(adapter.selectedRecord!!)
    adapter.notifyDataChanged()
    // the screen hears of it as after the manual form, so the other tabs reload
    adapter.recordListener?.onItemClicked(null, picker.position)
    picker.confirmDialog.show()
  }

}
