/*
 * Fills the contact search adapter once contacts have loaded, then switches the picker dialog from
 * loading to searchable: the progress bar is hidden and the search field becomes touch-focusable
 * and gets its hint.
 */
package com.garlevan.callrecorder.ui.adapter

import android.view.View
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.Contact
import unnamed.ResourceResolver

class ContactSearchResultListener(
    private val adapter: ContactSearchAdapter,
    private val picker: CallRecordAdapter.ContactPickerDialog,
    private val callRecordAdapter: CallRecordAdapter
) : CallRecordAdapter.ContactsLoadedCallback {
  override fun onContactsLoaded(contacts: ArrayList<Contact>) {
    adapter.addContacts(contacts)
    // Each picker view is null-checked on its own, so the contacts still reach the adapter when
    // any of these views is absent.
    if (picker.progressBar != null) {
      picker.progressBar!!.visibility = View.GONE
    }
    if (picker.searchInput != null) {
      picker.searchInput!!.isFocusableInTouchMode = true
    }
    if (picker.searchInput != null) {
      picker.searchInput!!
          .hint = ResourceResolver.resolveString(callRecordAdapter.context, R.string.search_hint)
    }
  }
}
