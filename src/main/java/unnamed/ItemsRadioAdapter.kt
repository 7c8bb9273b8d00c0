/*
 * Backs a single-choice list of radio rows. The nested maps are flattened into parallel key and
 * value lists, each row shows a key's text, and the row at selectedIndex is drawn checked in the
 * accent colour. selectedIndex starts from the int stored under the given preference key. A click
 * on a row or its button moves the selection, redraws the list and notifies itemSelectedListener.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatRadioButton
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R

class ItemsRadioAdapter<I, K, V>(
    context: Context,
    map: LinkedHashMap<I, HashMap<K, V>>,
    prefKeyCurrentSelected: String
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var keys: MutableList<K>? = null
    private var values: MutableList<V>? = null
    private var selectedIndex: Int = AppPreferences.getInstance().getInt(prefKeyCurrentSelected)

    /**
     * Read once at construction, so it keeps that value after later saves; the JvmName stops its
     * getter clashing with getSavedIndex.
     */
    @get:JvmName("savedIndexAtStart")
    val savedIndex = AppPreferences.getInstance().getInt(prefKeyCurrentSelected)

    private val savedIndexKey = prefKeyCurrentSelected

    /** The index saved now (savedIndex keeps the one saved when the list was built). */
    fun getSavedIndex() = AppPreferences.getInstance().getInt(savedIndexKey)

    var itemSelectedListener: OnItemSelectedListener<V>? = null

    init {
        keys = keysOf(map)
        values = valuesOf(map)
    }

    /**
     * Both this and selectedKey index the flattened lists directly, so selectedIndex must lie
     * within them; a stored 5 with three rows throws IndexOutOfBoundsException.
     */
    val selectedValue: String
        get() = values!![selectedIndex].toString()

    val selectedKey: String
        get() = keys!![selectedIndex].toString()

    fun setItemsSelectedListener(listener: OnItemSelectedListener<V>?) {
        itemSelectedListener = listener
    }

    /**
     * Created only when a row is inflated and kept in the view's tag, so text colouring and the
     * white/accent button tint (Lollipop and above) are not repeated on recycling.
     */
    inner class ItemViewHolder(convertView: View){
        val radioButton = convertView.findViewById<AppCompatRadioButton>(R.id.radio_button)
        init {
            AppUtils.deepChangeTextColor(convertView.context, convertView, AppConfig.getTextColor())

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(ContextCompat.getColor(convertView.context, R.color.colorWhite), ContextCompat.getColor(convertView.context, R.color.colorAccent))
                )

                radioButton.setButtonTintList(colorStateList)//set the color tint list
                radioButton.invalidate()
            }
        }
    }

    /**
     * Has the same effect as onLabelClicked: move the selection, redraw every row, then notify the
     * listener.
     */
    private fun onRowClicked(position: Int, item: String, o: V, view: View) {
        selectedIndex = position
        notifyDataSetChanged()
        itemSelectedListener?.apply {
            onSelect(selectedIndex, item, o)
        }
    }

    private fun onLabelClicked(position: Int, item: String, o: V, view: View) {
        selectedIndex = position
        notifyDataSetChanged()
        itemSelectedListener?.apply {
            onSelect(selectedIndex, item, o)
        }
    }


    override fun getCount(): Int {
        return keys!!.size
    }

    /**
     * Returns the key at that position, not the value.
     */
    override fun getItem(position: Int): Any {
        return keys!![position]!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemViewHolder
        val itemView: View
        if (convertView == null) {
            itemView = inflater.inflate(
                R.layout.single_choice_items,
                parent, false
            )
            holder = ItemViewHolder(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as ItemsRadioAdapter<I, K, V>.ItemViewHolder
        }

        val item = keys!![position].toString()
        val o = values!![position]
        holder.radioButton.text = (item)
        // Checked state and text colour are set on every bind because recycled views keep whatever
        // the previous row left.
        if (selectedIndex == position) {
            holder.radioButton.isChecked = (true)
            holder.radioButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
        } else {
            holder.radioButton.isChecked = (false)
            holder.radioButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhiteAlpha))
        }

        // Listeners are replaced on each bind so the captured position, text and value belong to
        // this row.
        holder.radioButton.setOnClickListener { view -> onLabelClicked(position, item, o, view) }
        itemView.setOnClickListener { view -> onRowClicked(position, item, o, view) }

        return itemView
    }

    /**
     * selectedIndex is left as it was, so after the update it may point at a different row or past
     * the end.
     */
    fun updateItems(map: LinkedHashMap<I, HashMap<K, V>>) {
        this.keys = keysOf(map)
        this.values = valuesOf(map)
        this.notifyDataSetChanged()
    }

    /**
     * Walks outer entries in insertion order, then each inner map's values; {a:{x:1}, b:{y:2}}
     * gives [1, 2]. The type parameters shadow the class's own.
     */
    fun <I, K, V> valuesOf(map: Map<I, HashMap<K, V>>?): MutableList<V>? {
        if (map == null)
            return null
        val values = ArrayList<V>(map.size)
        for (kvMap in map.values)
            for (value in kvMap.values)
                values.add(value)
        return values
    }

    /**
     * Same walk collecting inner keys, giving [x, y] for the valuesOf example; a HashMap iterates
     * keys and values in the same order, so both lists stay aligned.
     */
    fun <I, K, V> keysOf(map: LinkedHashMap<I, HashMap<K, V>>?): MutableList<K>? {
        if (map == null)
            return null
        val keys = ArrayList<K>(map.size)
        for (kvMap in map.values)
            for (key in kvMap.keys)
                keys.add(key)
        return keys
    }
}
