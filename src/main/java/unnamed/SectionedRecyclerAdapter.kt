/*
 * Turns a flat item list into RecyclerView slots, with a sub-header slot before each run of items.
 * The adapter tells SectionList how many items there are and after which item a header goes, and
 * SectionList maps slots back to item offsets. Every notify call marks the sections stale through
 * a data observer, and the next getItemCount rebuilds them, so counting, view types and binding
 * all see the same layout. Section, EditOp and EditScript are small value holders for runs and
 * layout changes.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Items and their counts, as SectionList reads them: a header goes after item i when isHeader(i). */
interface SectionProvider {
    fun itemCount(): Int
    fun isHeader(i: Int): Boolean
}

/** A run of list slots: the header slot at start, then length items when expanded (hasHeader). */
class Section(var start: Int, var length: Int = 0, private val expanded: Boolean = true) {
    /**
     * A collapsed section reports no header.
     */
    fun hasHeader(): Boolean = expanded

    companion object {
        @JvmStatic
        fun create(start: Int, length: Int, expanded: Boolean = true): Section = Section(start, length, expanded)
    }
}

/** One layout change that SectionList reports: its kind, the layout position and the slot count. */
class EditOp(val kind: String, val position: Int, val count: Int) {
    /**
     * keep, update and delete always cover one slot; the others take a count.
     */
    companion object {
        @JvmStatic fun empty() = EditOp("empty", 0, 0)
        @JvmStatic fun insert(position: Int, count: Int) = EditOp("insert", position, count)
        @JvmStatic fun keep(position: Int) = EditOp("keep", position, 1)
        @JvmStatic fun update(position: Int) = EditOp("update", position, 1)
        @JvmStatic fun delete(position: Int) = EditOp("delete", position, 1)
        @JvmStatic fun replace(position: Int, count: Int) = EditOp("replace", position, count)
        @JvmStatic fun remove(position: Int, count: Int) = EditOp("remove", position, count)
    }
}

class EditScript(val ops: List<EditOp>) {
    companion object {
        @JvmStatic fun of(op: EditOp) = EditScript(listOf(op))
        @JvmStatic fun ofList(ops: List<EditOp>) = EditScript(ops)
        @JvmStatic fun empty() = EditScript(emptyList())
    }
}

/**
 * RecyclerView adapter that shows a sub-header before each run of items (SectionList keeps the
 * runs); subclasses give item views, header views and where a header goes between two items.
 */
abstract class SectionedRecyclerAdapter<SH : RecyclerView.ViewHolder, IH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The provider asks the subclass at the moment SectionList calls it, so its answers are only
     * as fresh as the last rebuild.
     */
    private val sectionList = SectionList(object : SectionProvider {
        override fun itemCount() = getItemSize()
        override fun isHeader(i: Int) = onPlaceSubheaderBetweenItems(i)
    })

    abstract fun onCreateItemViewHolder(group: ViewGroup, viewType: Int): IH
    abstract fun onCreateSubheaderViewHolder(group: ViewGroup, viewType: Int): SH
    abstract fun onBindItemViewHolder(holder: IH, itemPosition: Int)
    abstract fun onBindSubheaderViewHolder(holder: SH, nextItemPosition: Int)
    abstract fun onPlaceSubheaderBetweenItems(itemPosition: Int): Boolean
    abstract fun getItemSize(): Int

    /** Sections are rebuilt on the next count after the items change (any notify call). */
    private var sectionsStale = true

    /**
     * Registered in the constructor, so even the first notify marks the sections stale;
     * rebuildSections is called only from getItemCount.
     */
    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                sectionsStale = true
            }

            // Range events carry slot positions, which can shift once headers are rebuilt, so
            // every one is handled as a full change.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
        })
    }

    /**
     * The rebuild happens here because RecyclerView asks for the count before it lays out or
     * binds, so later position lookups use the new sections. The count includes the header slots.
     */
    final override fun getItemCount(): Int {
        if (sectionsStale) {
            sectionList.rebuildSections()
            sectionsStale = false
        }
        return sectionList.visibleCount()
    }

    fun isSubheaderAtPosition(position: Int): Boolean = sectionList.hasSectionStartingAt(position)

    fun getItemPositionForViewHolder(holder: RecyclerView.ViewHolder): Int =
        sectionList.getItemOffset(holder.adapterPosition)

    /**
     * Header slots and item slots use separate view types, so a recycled holder is never bound as
     * the other kind.
     */
    final override fun getItemViewType(position: Int): Int =
        if (isSubheaderAtPosition(position)) TYPE_HEADER else TYPE_ITEM

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) onCreateSubheaderViewHolder(parent, viewType)
        else onCreateItemViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A header binds with the item offset of the slot after it, the first item of its run,
        // while an item binds with its own offset.
        if (isSubheaderAtPosition(position)) {
            onBindSubheaderViewHolder(holder as SH, sectionList.getItemOffset(position + 1))
        } else {
            onBindItemViewHolder(holder as IH, sectionList.getItemOffset(position))
        }
    }

    /** The items changed: sections are rebuilt from them on the next count. */
    fun notifyDataChanged() = notifyDataSetChanged()

    /**
     * Redraws the whole list instead of animating one slot, because removing one item can also
     * remove or shift a header.
     */
    fun notifyItemRemovedAtPosition(itemPosition: Int) = notifyDataSetChanged()

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
    }
}

/** The same adapter under the call list's names. */
abstract class SectionAdapter<SH : RecyclerView.ViewHolder, IH : RecyclerView.ViewHolder> :
    SectionedRecyclerAdapter<SH, IH>() {
    abstract fun onCreateSubHeaderViewHolder(parent: ViewGroup, viewType: Int): SH
    abstract fun onBindSubHeaderViewHolder(holder: SH, sectionPosition: Int)
    abstract fun shouldPlaceHeaderAfter(position: Int): Boolean

    /**
     * The call list's abstract names back the base class's, and nextItemPosition reaches
     * subclasses as sectionPosition.
     */
    override fun onCreateSubheaderViewHolder(group: ViewGroup, viewType: Int) = onCreateSubHeaderViewHolder(group, viewType)
    override fun onBindSubheaderViewHolder(holder: SH, nextItemPosition: Int) = onBindSubHeaderViewHolder(holder, nextItemPosition)
    override fun onPlaceSubheaderBetweenItems(itemPosition: Int) = shouldPlaceHeaderAfter(itemPosition)
    fun isSectionHeader(position: Int) = isSubheaderAtPosition(position)
}
