/*
 * A collapsible search box made of one EditText inside a FrameLayout, hidden until showSearch is
 * called. Every edit, including the clear done by closeSearch, goes to the listener's
 * onQueryTextChange, while only the keyboard's search action calls onQueryTextSubmit. The Boolean
 * results the listener returns are never read.
 */
package com.garlevan.callrecorder.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.garlevan.callrecorder.R

/**
 * A search field over the toolbar: the menu item opens it, the keyboard's search action submits
 * the text, and each edit is reported as it happens.
 */
class MaterialSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String?): Boolean
        fun onQueryTextChange(newText: String?): Boolean
    }

    /** The recycle bin's name for the same listener. */
    interface QueryListener : OnQueryTextListener

    private val input = EditText(context)
    private var listener: OnQueryTextListener? = null

    init {
        input.setHint(R.string.search_hint)
        input.setSingleLine()
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Other actions return false and fall through to the default handling; the search action
        // always returns true because submit does.
        input.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            actionId == EditorInfo.IME_ACTION_SEARCH && submit()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits made before a listener is set are dropped.
                listener?.onQueryTextChange(s?.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Starts hidden, and isSearchOpen reads this visibility, not the focus.
        visibility = View.GONE
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        this.listener = listener
    }

    fun setMenuItem(item: MenuItem) {
        // Returning true marks the menu click as handled.
        item.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    fun showSearch() {
        visibility = View.VISIBLE
        input.requestFocus()
    }

    fun isSearchOpen() = visibility == View.VISIBLE

    fun closeSearch() {
        // Clearing the text fires onQueryTextChange with an empty string, so the listener sees the
        // query emptied before the box hides.
        input.setText("")
        clearFocus()
        visibility = View.GONE
    }

    private fun submit(): Boolean {
        listener?.onQueryTextSubmit(input.text.toString())
        return true
    }
}
