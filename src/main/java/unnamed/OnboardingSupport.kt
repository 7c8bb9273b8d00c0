/*
 * Onboarding lists and helpers. LanguageList builds an ordered position-to-entry map that
 * OptionsAdapter shows as radio buttons. Each button takes its label and value from the first
 * entry of its inner map, and is checked when its row matches the position stored under prefKey.
 * PermissionsAdapter lists permission names and looks each up among PermissionList's items. It
 * marks a permission granted when told through updatePermission or when a check at bind time finds
 * it granted. AnimationWaiter starts an optional animation and calls back once a fixed delay has
 * passed.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * The languages that the app is offered in: label to language code, in display order.
 */
object LanguageList {
    fun load(context: Context): LinkedHashMap<Int, HashMap<String, String>> {
        val languages = listOf(
            "English" to "en", "Deutsch" to "de", "Español" to "es", "Français" to "fr",
            "Italiano" to "it", "Português" to "pt", "Русский" to "ru", "Türkçe" to "tr"
        )
        val map = LinkedHashMap<Int, HashMap<String, String>>()
        // Keys run 0..7 in the list's order, so a key is also the entry's row position in
        // OptionsAdapter.
        languages.forEachIndexed { index, (label, code) -> map[index] = MapUtils.entryMap(label, code) }
        return map
    }
}

/**
 * A list of options with one chosen: each entry maps its label to its value. The chosen position
 * is kept under prefKey.
 */
class OptionsAdapter<I, K, V>(
    private val options: LinkedHashMap<I, HashMap<K, V>>,
    private val prefKey: String
) : RecyclerView.Adapter<OptionsAdapter.Row>() {
    private var listener: ((View, Int, V) -> Unit)? = null

    fun setOnItemSelected(listener: (View, Int, V) -> Unit) {
        this.listener = listener
    }

    /**
     * Read from the store on every call, once for each bound row.
     */
    fun getSelectedPosition(): Int = PreferenceStore.create().getInt(prefKey)

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val button = RadioButton(parent.context)
        button.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Padding is in raw pixels, not dp.
        button.setPadding(32, 24, 32, 24)
        return Row(button)
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        // elementAt walks the values in insertion order; a value map with no entries makes first()
        // throw.
        val entry = options.values.elementAt(position).entries.first()
        holder.button.text = entry.key.toString()
        // The adapter never writes prefKey. A click only reports, so the listener must store the
        // new position and refresh the list for the check to move.
        holder.button.isChecked = position == getSelectedPosition()
        holder.button.setOnClickListener { listener?.invoke(it, position, entry.value) }
    }

    class Row(val button: RadioButton) : RecyclerView.ViewHolder(button)
}

/**
 * Starts an animation and reports when the given time has passed.
 */
class AnimationWaiter(private val animatable: Animatable?, private val handler: Handler, private val callback: Callback) {
    interface Callback {
        fun onComplete()
    }

    fun start(delayMillis: Int) {
        animatable?.start()
        // The callback depends only on the delay, not on when the animation ends; with a null
        // animatable it is a plain delay.
        handler.postDelayed({ callback.onComplete() }, delayMillis.toLong())
    }
}

/**
 * The permission rows: icon, title and what it is for; a granted one is marked.
 */
class PermissionsAdapter : RecyclerView.Adapter<PermissionsAdapter.Row>() {
    private val permissions = ArrayList<String>()
    private val granted = HashSet<String>()
    private var rows: List<PermissionItem>? = null

    fun addItems(items: Array<String?>) {
        // Nulls are dropped and duplicates kept.
        permissions.addAll(items.filterNotNull())
        notifyDataSetChanged()
    }

    fun updatePermission(permission: String) {
        // add is false for a permission already marked, so its row is not redrawn again.
        if (granted.add(permission)) notifyItemChanged(permissions.indexOf(permission))
    }

    /**
     * True for an empty list; a permission also counts once its row has been bound while granted.
     */
    val isComplete: Boolean get() = granted.containsAll(permissions)

    override fun getItemCount() = permissions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(com.garlevan.callrecorder.R.layout.permission_item, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val context = holder.itemView.context
        val permission = permissions[position]
        // PermissionList is read once, on the first bind, and kept; a permission with no matching
        // item makes first throw.
        val models = rows ?: PermissionList.create(context).getPermissions().also { rows = it }
        val item = models.first { it.permission == permission }
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            granted.add(permission)
        }
        holder.icon.setImageResource(item.iconRes)
        holder.title.text = item.title
        holder.subtitle.text = item.subtitle
        // INVISIBLE keeps the check's space, so rows line up.
        holder.check.visibility = if (permission in granted) View.VISIBLE else View.INVISIBLE
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(com.garlevan.callrecorder.R.id.permission_icon)
        val title: TextView = view.findViewById(com.garlevan.callrecorder.R.id.permission_title)
        val subtitle: TextView = view.findViewById(com.garlevan.callrecorder.R.id.permission_subtitle)
        val check: ImageView = view.findViewById(com.garlevan.callrecorder.R.id.permission_granted)
    }
}

/**
 * The chosen row of a radio list: its position, label and value. The list reports it as onSelect.
 */
interface OnItemSelectedListener<V> {
    fun onItemSelected(index: Int, key: String?, value: V)
    fun onSelect(index: Int, key: String?, value: V) = onItemSelected(index, key, value)
}
