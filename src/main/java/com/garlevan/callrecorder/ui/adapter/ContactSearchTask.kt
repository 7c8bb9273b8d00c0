/*
 * Fetches the adapter's contact list on a background thread, then hands the result on the main
 * thread to the callback held by the given fetcher.
 */
package com.garlevan.callrecorder.ui.adapter

import android.os.AsyncTask
import com.garlevan.callrecorder.ui.model.Contact
import unnamed.Logger

class ContactSearchTask(
    private val adapter: CallRecordAdapter,
    private val callback: CallRecordAdapter.ContactFetcher
) : AsyncTask<String, String, ArrayList<Contact>>() {

  override fun doInBackground(vararg params: String?): ArrayList<Contact> {
    return adapter.contacts
  }

  override fun onPostExecute(result: ArrayList<Contact>?) {
    super.onPostExecute(result)
    Logger.logDebug("CONTACT_SEARCH", "onPostExecute: " + result!!.size)
    val loadedCallback = callback.callback
    // Nothing is delivered when the fetcher has no callback set.
    loadedCallback?.onContactsLoaded(result)
  }
}
