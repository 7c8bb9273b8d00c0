/*
 * Watches the contact search field and passes every text change to the contact search adapter's
 * filter, then logs the new text; the before and after hooks only run the interface defaults.
 */
package com.garlevan.callrecorder.ui.adapter

import android.text.Editable
import unnamed.Logger
import unnamed.WatchableTextWatcher

class ContactSearchTextWatcher(private val adapter: ContactSearchAdapter) : WatchableTextWatcher {
  override fun afterTextChanged(s: Editable?) {
    super.afterTextChanged(s)
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    super.beforeTextChanged(s, start, count, after)
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    super.onTextChanged(s, start, before, count)
    adapter.filter.filter(s);
    Logger.logDebug("CONTACT_SEARCH", "onTextChange: " + s)
  }
}
