/*
 * Shows a searchable list of contacts in a RecyclerView and lets the user pick one. Contacts go
 * into a master list, the Filter copies the matching ones into filteredContacts, and every
 * RecyclerView callback reads only that filtered list. A row click turns on selection mode and
 * highlights that row, and a click on its select area reports the contact to the contact listener.
 * Each published filter result resets the selection and tells the visibility listener whether to
 * show or hide the list.
 */
package com.garlevan.callrecorder.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.Contact
import unnamed.AppConfig
import unnamed.Logger
import unnamed.ResourceResolver

class ContactSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Master list fed by addContacts; filtering reads it but never changes it.
     */
    private var contacts: ArrayList<Contact> = ArrayList()

    /**
     * What the list displays; it is replaced on each publishResults, so item counts and bind
     * positions refer to it, not to contacts.
     */
    private var filteredContacts: ArrayList<Contact> = ArrayList<Contact>()

    /**
     * While false, no row is highlighted, whatever selectedPosition holds; a row click sets both
     * fields and publishResults resets them.
     */
    private var selectionMode : Boolean = false
    private var selectedPosition : Int = 0

    private var contactSelectListener: OnContactSelectListener? = null
    private var visibilityListener: OnVisibilityChangeListener? = null

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this off the main thread. Matches go to a fresh list that replaces
             * filteredContacts when published. Every contact needs a non-null name, tested with
             * contains(query, ignoreCase = true).
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val query = constraint.toString()
                val filteredList = ArrayList<Contact>()
                for (contact in this@ContactSearchAdapter.contacts) {
                    if (contact.name!!.contains(query, true)) {
                        filteredList.add(contact)
                    }
                }
                Logger.instance.logDebug("CONTACT_SEARCH", "publishResults: " + this@ContactSearchAdapter.filteredContacts.size)
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence,
                filterResults: FilterResults
            ) {
                // A new result set makes the old selection meaningless, so selection mode is
                // switched off before the rows rebind.
                selectionMode = false
                selectedPosition = 0
                val results = filterResults.values as ArrayList<Contact>
                var filteredContacts = filterResults.values as ArrayList<Contact>
                // Copied into a new ArrayList so the adapter holds its own list apart from the
                // FilterResults object. Example: with contacts Anna and Hannah, the query ANN
                // matches both because case is ignored, giving two rows.
                this@ContactSearchAdapter.filteredContacts = ArrayList(filteredContacts)
                if (constraint != "" && this@ContactSearchAdapter.filteredContacts.size > 0) {
                    visibilityListener?.onVisibilityChanged(View.VISIBLE)
                    notifyDataSetChanged()
                } else {
                    // With no matches the list is hidden and emptied, so getItemCount returns 0.
                    visibilityListener?.onVisibilityChanged(View.GONE)
                    this@ContactSearchAdapter.filteredContacts.clear()
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns filteredContacts itself, so callers see the rows currently shown, and the list they
     * get is swapped out when a new filter result is published.
     */
    val contactsList: ArrayList<Contact> get() = filteredContacts

    override fun getItemCount(): Int {
        return filteredContacts.size
    }

    /**
     * Appends to the master list only; new contacts appear as rows after the next filter run,
     * since getItemCount reads filteredContacts. A null argument throws at the !!.
     */
    fun addContacts(contacts: ArrayList<Contact>?) {
        for (contact in contacts!!) {
            this.contacts.add(contact)
            notifyDataSetChanged()
        }
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    fun setSelectedPosition(selectedPosition : Int) {
        this.selectedPosition = selectedPosition
    }

    fun setContactSelectListener(contactSelectListener: OnContactSelectListener) {
        this.contactSelectListener = contactSelectListener
    }

    fun setVisibilityListener(visibilityListener: OnVisibilityChangeListener) {
        this.visibilityListener = visibilityListener
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Row data comes from adapterPosition rather than i, and the click handlers below capture
        // this position.
        val itemPosition = viewHolder.adapterPosition
        val contactViewHolder: ContactViewHolder = viewHolder as ContactViewHolder
        val contact = filteredContacts[itemPosition]

        contactViewHolder.nameView.text = contact.name
        contactViewHolder.numberView.text = contact.mobileNumber

        // Only the selected row in selection mode gets the dark background and the visible select
        // area; every other case resets both, since row views are reused.
        if (selectionMode) {
            if (selectedPosition == itemPosition) {
                contactViewHolder.itemView.setBackgroundColor(Color.parseColor("#002E42"))
                contactViewHolder.selectLayout.visibility = View.VISIBLE
            } else {
                contactViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
                contactViewHolder.selectLayout.visibility = View.GONE
            }
        } else {
            contactViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            contactViewHolder.selectLayout.visibility = View.GONE
        }

        // Clicking a row marks it selected and rebinds all rows, so the previously selected row
        // loses its highlight.
        contactViewHolder.itemView.setOnClickListener {
            selectedPosition = itemPosition
            selectionMode = true
            notifyDataSetChanged()
        }

        // Reports the bound contact to the listener, then sets this row's select label to the
        // selected_label string.
        contactViewHolder.selectLayout.setOnClickListener {
            contactSelectListener?.onContactSelected(contact)
            val context = contactViewHolder.itemView.context
            contactViewHolder.selectView.text = ResourceResolver.instance.resolveString(context, R.string.selected_label)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.search_contact_items, viewGroup, false)
        return ContactViewHolder(inflate)
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder in init, so binding only sets text, colors and visibility.
         */
        val nameView: TextView
        val numberView: TextView
        val selectView: TextView
        val selectLayout: LinearLayout

        init {
            nameView = itemView.findViewById(R.id.tv_name)
            numberView = itemView.findViewById(R.id.tv_number)
            selectView = itemView.findViewById(R.id.tv_search_select)
            selectLayout = itemView.findViewById(R.id.ll_search_select)
            // Recolors the row's text with the configured primary color when the holder is
            // created.
            AppUtils.deepChangeTextColor(
                itemView.context, itemView,
                AppConfig.instance.getPrimaryColor()
            )
        }
    }

    /**
     * The method has an empty default body, so an implementer may leave it out.
     */
    interface OnContactSelectListener {
        fun onContactSelected(contact: Contact) {}
    }

    interface OnVisibilityChangeListener {
        fun onVisibilityChanged(visibility: Int) {}
    }
}
