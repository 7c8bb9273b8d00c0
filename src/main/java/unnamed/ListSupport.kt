/*
 * OptionMenuAdapter draws each OptionMenuItem as one TextView with its icon and title. A tap goes
 * to an OnItemClickListener<Int> with the item's id in the position argument and the row index as
 * the item. OnOptionClickListener turns that call into onOptionClick(view, id, row index).
 * RecordDatabase is one shared object whose isOpen flag is raised by open or beginTransaction and
 * lowered by close, commit or refresh.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** One entry of a row's options sheet. */
class OptionMenuItem(val id: Int, val title: String, val iconRes: Int)

/** A chosen sheet entry: its menu id and the value it carries (its position). */
interface OnOptionClickListener<T> : OnItemClickListener<T> {
    fun onOptionClick(view: View, menuId: Int, value: T)
    override fun onItemClick(view: View, position: Int, item: T) = onOptionClick(view, position, item)
}

/** The options sheet's list: icon and title per entry. */
class OptionMenuAdapter(private val items: MutableList<OptionMenuItem>) :
    RecyclerView.Adapter<OptionMenuAdapter.Row>() {
    private var listener: OnItemClickListener<Int>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Int>) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = TextView(parent.context)
        // The same 16 dp value pads every side and separates the icon from the title.
        val pad = AppContext.dpToPxInt(16).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.compoundDrawablePadding = pad
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Row(text)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        // The row view takes the entry's id, so a click handler's view.id equals the id passed
        // alongside it.
        holder.text.id = item.id
        holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(holder.text.context, item.iconRes), null, null, null)
        // adapterPosition is read when the tap happens, not at bind time, so it follows later
        // moves of the row.
        holder.text.setOnClickListener { listener?.onItemClick(it, item.id, holder.adapterPosition) }
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)
}

/**
 * The screens' handle on the record database. ObjectBox commits each put and remove by itself,
 * so opening, committing and refreshing only mark where a batch of changes begins and ends.
 */
class RecordDatabase private constructor() {
    var isOpen = false
        private set

    fun open() {
        isOpen = true
    }

    fun beginTransaction() = open()

    fun close() {
        isOpen = false
    }

    fun commit() = close()

    fun refresh() = close()

    companion object {
        private val instance = RecordDatabase()

        // Both factories ignore the context and return the one instance, so every caller sees the
        // same isOpen.
        fun getInstance(context: Context?) = instance
        fun create(context: Context?) = instance
    }
}
