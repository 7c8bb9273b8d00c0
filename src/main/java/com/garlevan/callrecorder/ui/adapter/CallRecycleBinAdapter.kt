/*
 * Shows the call recordings in the recycle bin as a sectioned RecyclerView list, with a subheader
 * wherever two neighbouring entries differ in relativeTime, and lets the user open, select,
 * restore or permanently delete them. The list recycleBins is the shared state: binding reads it,
 * and deletes and restores remove entries from it by index after the recording file and the
 * ObjectBox boxes have been changed. Click positions count subheaders, so dispatchItemAction turns
 * them into list indices. BottomOptionsMenuDialog then keeps that index and re-reads the entry
 * through dispatchRecordAt. Batch work goes through runBatchAction, which runs each item's restore
 * or delete on the UI thread and ends by resetting the selection and sending a local broadcast.
 */
package com.garlevan.callrecorder.ui.adapter

import com.nostra13.universalimageloader.core.ImageLoader
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import unnamed.AppConfig
import unnamed.AppLauncher
import unnamed.AvatarImageLoader
import androidx.core.content.ContextCompat
import unnamed.DataStore
import unnamed.DeleteCallback
import unnamed.DialogBuilder
import unnamed.DialogListener
import io.objectbox.Box
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.OnOptionClickListener
import unnamed.OptionMenuAdapter
import unnamed.OptionMenuItem
import unnamed.RecordActionListener
import unnamed.RecordDatabase
import unnamed.RecordingFileManager
import unnamed.ResourceResolver
import unnamed.SectionedRecyclerAdapter
import unnamed.SettingsStore
import unnamed.ShareHelper
import unnamed.UiUtils

/**
 * Takes the Context used for inflating, dialogs and resources. runBatchAction also casts it to
 * Activity, so batch actions need an Activity context.
 */
class CallRecycleBinAdapter(private val context: Context) :
    SectionedRecyclerAdapter<CallRecycleBinAdapter.SubHeaderViewHolder, CallRecycleBinAdapter.ItemViewHolder>() {
    /**
     * Backing list of bin entries in display order. removeItem, enterSelectionMode and the bottom
     * sheet use indices into this list, while adapter positions also count subheaders.
     */
    private val recycleBins: MutableList<CallRecycleBin> = ArrayList()
    private val imageLoader: ImageLoader = ImageLoader.getInstance()
    private var inflater: LayoutInflater? = null
    private var thumbnailProvider: AvatarImageLoader? = null
    /**
     * Scratch field that onBindItemViewHolder reuses for the entry being bound, so between binds
     * it holds whichever entry was bound last.
     */
    private var currentRecord: CallRecycleBin? = null
    private var loadedAt: Long = 0
    /**
     * This box and callRecordStore stay null until initialize runs, and until then the ?. calls
     * skip persistence without any error.
     */
    private var recycleBinStore: Box<CallRecycleBin>? = null
    /**
     * Created on first use from RecordDatabase.getInstance, so the restore and batch paths open
     * and close the same instance.
     */
    private val databaseLazy: RecordDatabase by lazy {
        RecordDatabase.getInstance(context)
    }
    private val database: RecordDatabase
        get() = databaseLazy
    private var listener: RecordActionListener? = null
    private var callRecordStore: Box<CallRecord>? = null
    /**
     * Reused one-element buffer: saveRestoredRecord clears it and adds the new CallRecord before
     * putting it, so it never carries records from one call to the next.
     */
    private val pendingRecords: MutableList<CallRecord> = ArrayList()
    private var selectionMode = false
    /**
     * Holds a View visibility constant: 8 is View.GONE, and enterSelectionMode can set another
     * value such as 0 (View.VISIBLE). Every bound checkbox takes this value.
     */
    private var checkboxVisibility = 8
    /**
     * Number of checked entries, updated by card taps, toggleSelectAll and enterSelectionMode and
     * zeroed by resetSelection. It is compared with selectableCount to keep allSelected in step.
     */
    private var selectedCount = 0
    private val selectableCount get() = recycleBins.size
    private var allSelected = false
    private var lastAnimatedPosition = 0

    /**
     * Two-step callback used by dispatchItemAction and dispatchRecordAt, which call onItemPrepare
     * and then onItemAction with the same entry. Both default to doing nothing, so callers
     * override only the one they need.
     */
    interface ItemActionListener<T> {

        fun onItemPrepare(item: T) = Unit
        fun onItemAction(position: Int, item: T) = Unit
    }

    private var animateItems = false

    /**
     * Runs initialize from the constructor so the inflater and boxes exist before RecyclerView
     * creates or binds any holder.
     */
    init {
        initialize()
    }

    /**
     * Plays the up_from_bottom animation on the row's view and stores the position in
     * lastAnimatedPosition. onBindItemViewHolder posts this only while animateItems is set.
     */
    private fun animateItem(holder: ItemViewHolder, position: Int) {
        val viewContext = holder.itemView.context
        val i: Int = lastAnimatedPosition
        var anim: Animation?
        anim = AnimationUtils.loadAnimation(viewContext, R.anim.up_from_bottom)
        holder.itemView.startAnimation(anim)
        lastAnimatedPosition = position
    }

    /**
     * Empties the list and refreshes through notifyDataChanged, but the selection counters and
     * flags are left as they are.
     */
    fun clearRecords() {
        recycleBins.clear()
        notifyDataChanged()
    }

    /**
     * Deletes each given entry permanently through runBatchAction, where false selects the delete
     * branch.
     */
    fun deleteItems(listItems: ArrayList<CallRecycleBin>) {
        runBatchAction(listItems, R.string.deleting_label, false)
    }

    /**
     * The row is removed from recycleBins. When fromDialog is true, the listener is told too; a
     * batch refreshes everything through resetSelection and a broadcast when it ends.
     */
    fun deleteRecord(record: CallRecycleBin, position: Int, fromDialog: Boolean) {
        val path = record.filePath
        // An entry without a file path is left untouched: nothing is removed from the box or from
        // the list.
        if (path == null || path.length == 0) return

        Logger.logWarning(TAG, "Recording Path: " + record.filePath)
        Logger.logWarning("ADAPTER_POSITION", position.toString())

        // The box and the list change only in onDeleted, so a failed file delete leaves the entry
        // both stored and shown. position must be an index into recycleBins, because removeItem
        // passes it straight to removeAt.
        RecordingFileManager.deleteFile(
            path,
            object : DeleteCallback {
                override fun onDeleted() {
                    recycleBinStore?.remove(record)
                    removeItem(position)
                    if (fromDialog) listener?.onRecordRemoved(null, position)
                }

                override fun onDeleteFailed() {}
            })
    }
    /**
     * Asks for confirmation before a permanent delete, with position being a recycleBins index as
     * passed from the bottom sheet. On yes it deletes with fromDialog true so the listener hears
     * of the removal, and either button dismisses the dialog.
     */
    fun showDeleteDialog(position: Int) {
        DialogBuilder.create(context)
            .setMessage(ResourceResolver.resolveString(context, R.string.delete_record_msg))
            .setPositiveText(ResourceResolver.resolveString(context, R.string.yes_label))
            .setNegativeText(ResourceResolver.resolveString(context, R.string.no_label))
            .setCancelable(true)
            .setThemeResId(R.drawable.side_nav_bar)
            .setPrimaryColorRes(ContextCompat.getColor(context, R.color.colorAccent))
            .setListener(object : DialogListener {
                override fun onPositiveClick(di: DialogInterface?) {
                    super.onPositiveClick(di)
                    deleteRecord(recycleBins[position], position, true)
                    di?.dismiss()
                }

                override fun onNegativeClick(di: DialogInterface?) {
                    super.onNegativeClick(di)
                    di?.dismiss()
                }
                override fun onShow(di: DialogInterface?) {
                    super.onShow(di)
                }

            }
            )
            .readArguments()
            .show()
    }
    /**
     * Builds a fresh list of the checked entries, in list order, on each read, so every access
     * costs a full pass. An empty result means nothing is selected.
     */
    val selectedItems: ArrayList<CallRecycleBin>
        get() {
            val list = ArrayList<CallRecycleBin>()
            for (record in recycleBins) {
                if (record.isChecked) list.add(record)
            }
            return list
        }

    /**
     * Must run before any holder is created or bound, because the inflater and thumbnailProvider
     * are used with !! later. It also passes the provider's loader configuration to the shared
     * ImageLoader and fetches both ObjectBox boxes.
     */
    fun initialize() {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        thumbnailProvider = AvatarImageLoader.create(context)
        imageLoader.init(thumbnailProvider!!.imageLoader)
        loadedAt = Calendar.getInstance().timeInMillis
        callRecordStore = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        recycleBinStore = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)
    }

    /**
     * True when recycleBins has at least one entry; subheaders are not counted.
     */
    fun hasItems(): Boolean {
        return getItemSize() > 0
    }

    /**
     * Turns a bin entry back into a CallRecord that points at path, the file's new location, then
     * drops the entry from the bin box and from the list. imgPath and notes are copied only when
     * present, so otherwise the new CallRecord keeps its own defaults for them.
     */
    fun saveRestoredRecord(calls: CallRecycleBin, path: String, position: Int) {
        val record = CallRecord()
        record.name = calls.name
        record.number = calls.number
        record.filePath = path
        record.fileSize = calls.fileSize
        record.duration = calls.duration
        if (calls.imgPath != null) {
            record.imgPath = calls.imgPath
        }
        if (calls.notes != null) {
            record.notes = calls.notes
        }
        record.seed = calls.seed
        record.timestamp = calls.timestamp
        record.isFav = calls.isFav
        record.isChecked = calls.isChecked
        record.isDbxSynced = calls.isDbxSynced
        record.isDriveSync = calls.isDriveSync
        pendingRecords.clear()
        pendingRecords.add(record)
        // The new record is stored before the bin entry is removed, so the recording is in at
        // least one of the two boxes throughout.
        callRecordStore?.put(pendingRecords)
        recycleBinStore?.remove(calls)
        // The row is removed through dispatchItemAction, so removal happens only when that
        // method's subheader-adjusted index for position lies inside recycleBins. The callback
        // removes at position itself, not at the adjusted i.
        dispatchItemAction(position, object : ItemActionListener<CallRecycleBin> {
            override fun onItemAction(i: Int, item: CallRecycleBin) {
                removeItem(position)
            }
        })
        database.close()
        listener?.onRecordRemoved(null, position)
        Logger.logWarning("RECS_MOVING_SUCCESS", AppConfig.toJson(calls))
    }

    /**
     * Binds the entry at list index i, and indexes at or beyond the list size bind nothing. Every
     * row reads the shared selection state, which is why selection changes refresh the whole list.
     */
    public override fun onBindItemViewHolder(holder: ItemViewHolder, i: Int) {
        if (animateItems) {
            holder.itemView.post(Runnable { animateItem(holder, i) })
        }
        if (recycleBins.isEmpty()) return
        if (i < recycleBins.size) {
            currentRecord = recycleBins[i]
            // All checkboxes share one visibility, set by enterSelectionMode and resetSelection,
            // and checked entries also get the highlighted card colour.
            holder.checkboxSelector.visibility = checkboxVisibility
            holder.checkboxSelector.isChecked = currentRecord!!.isChecked
            holder.cardContainer.setCardBackgroundColor(if (currentRecord!!.isChecked) ContextCompat.getColor(
                context,
                R.color.colorControlHighlightSelected
            ) else ContextCompat.getColor(context, R.color.colorControlHighlight))
            // A null or empty imgPath is replaced by a fixed fallback string, and the avatar
            // options built from the contact name are passed along with it.
            imageLoader.displayImage(
                (if (currentRecord!!.imgPath != null && !currentRecord!!.imgPath!!.isEmpty()) currentRecord!!.imgPath else "//")!!,
                holder.ivCallLetterIcon,
                thumbnailProvider!!.createAvatarOptions(currentRecord!!.name),
                null
            )
            // 0 and 8 are View.VISIBLE and View.GONE, so the note badge shows only when notes has
            // at least one non-whitespace character.
            holder.viewBadgeNote.visibility =
                if (currentRecord!!.notes != null && !currentRecord!!.notes!!.isBlank()) 0 else 8
            // Only the exact seed "OUT" gets the outgoing icon; any other value, null included,
            // shows the incoming one.
            holder.ivCallSeed.setImageResource(if (currentRecord!!.seed == "OUT") R.drawable.ic_made else R.drawable.ic_receiver)
            holder.tvCallName.text = currentRecord!!.name
            holder.tvCallNumber.text = currentRecord!!.number
            // Builds a new formatter on each bind in 12-hour English form, so a time of 14:05
            // shows "02:05 PM". timestamp and duration must be non-null, or the !! throws.
            holder.tvCallTime.text = SimpleDateFormat(
                "hh:mm a",
                Locale.ENGLISH
            ).format(
                Date(
                    currentRecord!!.timestamp!!.toLong()
                )
            )
            holder.tvCallDuration.text =
                UiUtils.formatDuration(currentRecord!!.duration!!.toLong())
        }
    }

    /**
     * Uses i directly as an index into recycleBins and shows that entry's relativeTime as the
     * group title.
     */
    public override fun onBindSubheaderViewHolder(subHeaderHolder: SubHeaderViewHolder, i: Int) {
        if (recycleBins.isEmpty()) return
        val callsHeader = recycleBins[i]
        subHeaderHolder.date.text = callsHeader.relativeTime
    }

    public override fun onCreateItemViewHolder(group: ViewGroup, i: Int): ItemViewHolder {
        // Inflates with the inflater set in initialize and passes false, so RecyclerView attaches
        // the view later.
        return ItemViewHolder(inflater!!.inflate(R.layout.item_call, group, false))
    }

    public override fun onCreateSubheaderViewHolder(group: ViewGroup, i: Int): SubHeaderViewHolder {
        return SubHeaderViewHolder(inflater!!.inflate(R.layout.item_header, group, false))
    }

    /**
     * Stops any entry animation when a row leaves the window, so a recycled view does not carry a
     * running animation into its next bind.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.clearAnimation()
    }

    // Maps an adapter position to an index in recycleBins by skipping the subheaders before it.
    private fun dispatchItemAction(
        position: Int,
        listener: ItemActionListener<CallRecycleBin>?
    ) {
        try {
            // Example: with subheaders at adapter positions 0 and 2, a click at position 3 gives
            // count 2 and index 1. A position of -1, which getAdapterPosition returns for a row no
            // longer in the adapter, leaves count at 0 and fails the >= 0 test.
            var correctedPos = position
            var count = 0
            for (i in 0..<position) {
                if (isSubheaderAtPosition(i)) count++
            }
            correctedPos -= count
            if (!recycleBins.isEmpty() && correctedPos < recycleBins.size && correctedPos >= 0) {
                if (listener != null) {
                    listener.onItemPrepare(recycleBins[correctedPos])
                    listener.onItemAction(correctedPos, recycleBins[correctedPos])
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception from the listener is printed and dropped, so callers never see it.
            e.printStackTrace()
        }
    }

    /** The sheet keeps the record's index, which has no subheaders to take off. */
    private fun dispatchRecordAt(index: Int, listener: ItemActionListener<CallRecycleBin>) {
        // getOrNull turns a stale or out-of-range index into a no-op.
        val record = recycleBins.getOrNull(index) ?: return
        listener.onItemPrepare(record)
        listener.onItemAction(index, record)
    }

    /**
     * position is a recycleBins index and is passed unchanged to notifyItemRemovedAtPosition.
     * removeAt throws for an index outside the list.
     */
    fun removeItem(position: Int) {
        recycleBins.removeAt(position)
        notifyItemRemovedAtPosition(position)
    }

    /**
     * Leaves selection mode entirely: it unchecks every entry in memory only, not in the boxes,
     * hides the checkboxes (8 = View.GONE) and redraws all rows. runBatchAction calls it when a
     * batch ends.
     */
    fun resetSelection() {
        for (record in recycleBins) record.isChecked = false
        allSelected = false
        checkboxVisibility = 8
        selectionMode = false
        selectedCount = 0
        notifyDataSetChanged()
    }

    fun restoreItems(listItems: ArrayList<CallRecycleBin>) {
        // true selects the restore branch of handleItem.
        runBatchAction(listItems, R.string.restore_label, true)
    }

    /**
     * Moves the recording file into the current recording directory under the same file name, and
     * only when renameTo reports success records it through saveRestoredRecord. A false rename
     * leaves the file, boxes and list as they were, and exceptions are printed and dropped.
     */
    private fun restoreRecord(calls: CallRecycleBin, position: Int) {
        database.open()
        if (calls.filePath != null) {
            try {
                val oldFile = File(calls.filePath.toString())
                val newFile =
                    File(SettingsStore().audioSettings.getRecordingDirectory(), oldFile.name)
                val renamed =
                    File(oldFile.absolutePath).renameTo(newFile)

                Logger.logWarning(
                    TAG,
                    "Recording_Path: " + calls.filePath + "\nRenamed: " + renamed
                )
                Logger.logWarning("ADAPTER_POSITION", position.toString())
                if (renamed) {
                    saveRestoredRecord(calls, newFile.absolutePath, position)
                    database.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs restore (fromDialog true) or delete (false) over listItems behind a horizontal progress
     * dialog that cannot be cancelled. Each item's work is posted to the UI thread from the
     * background loop, because that work changes recycleBins and notifies the adapter.
     */
    fun runBatchAction(
        listItems: ArrayList<CallRecycleBin>,
        messageRes: Int,
        fromDialog: Boolean
    ) {
        object : AsyncTask<String?, Int?, Void?>() {
            private var progressDialog: ProgressDialog? = null

            /**
             * This fromDialog shadows the outer parameter and is always passed that same value.
             */
            private fun handleItem(fromDialog: Boolean, adapter: CallRecycleBinAdapter, calls: CallRecycleBin, position: Int) {
                if (fromDialog) {
                    adapter.restoreRecord(calls, position)
                } else {
                    Logger.logDebug("DELETE_ITEM_POSITION", position.toString())
                    adapter.deleteRecord(calls, position, false)
                }
            }

            /**
             * onBatchStart reaches the listener before the dialog opens, and max is set to the
             * item count after the dialog is shown.
             */
            override fun onPreExecute() {
                super.onPreExecute()
                listener?.onBatchStart()
                progressDialog = ProgressDialog(context)
                progressDialog?.setMessage(ResourceResolver.resolveString(context, messageRes))
                progressDialog?.setCancelable(false)
                progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog?.show()
                progressDialog?.max = listItems.size
            }

            /**
             * Runs off the UI thread and only schedules the work. Progress i is published after
             * each item is posted, so for 5 items the bar goes from 0 to 4.
             */
            override fun doInBackground(vararg args: String?): Void? {
                for (i in listItems.indices) {
                    val calls = listItems[i]
                    (context as Activity).runOnUiThread {
                        // The row's index in recycleBins when its turn comes, after earlier removals.
                        handleItem(fromDialog, this@CallRecycleBinAdapter, calls, recycleBins.indexOf(calls))
                    }
                    publishProgress(i)
                }
                return null
            }

            override fun onProgressUpdate(vararg values: Int?) {
                super.onProgressUpdate(*values)
                // values[0] is the loop index published by doInBackground.
                progressDialog?.progress = values[0]!!
            }

            /**
             * Runs on the UI thread after the loop. It dismisses the dialog, closes the database,
             * sends the local broadcast ACTION_UPDATE_FRAGMENT and resets the selection, and any
             * exception in these steps is dropped silently.
             */
            override fun onPostExecute(v: Void?) {
                super.onPostExecute(v)
                try {
                    if (progressDialog?.isShowing == true) {
                        progressDialog?.dismiss()
                    }
                    database.close()
                    LocalBroadcaster(context).Sender().send("ACTION_UPDATE_FRAGMENT")
                    resetSelection()
                } catch (e: java.lang.Exception) {
                }
            }
        }.execute()
    }

    /**
     * Appends without notifying the adapter. Entries should be added in display order, since
     * subheaders come from the relativeTime of adjacent entries.
     */
    fun addRecord(calls: CallRecycleBin) {
        recycleBins.add(calls)
    }

    /**
     * Holds one listener at a time, so a later call replaces the earlier one.
     */
    fun setListener(listener: RecordActionListener) {
        this.listener = listener
    }

    override fun onPlaceSubheaderBetweenItems(i: Int): Boolean {
        // Reads entry i+1, so i must be below size - 1. Example: relativeTime values Today, Today,
        // Yesterday give false at 0 and true at 1, so one subheader separates the two groups.
        return recycleBins[i].relativeTime != recycleBins[i + 1].relativeTime
    }

    /**
     * Clears every entry if all are already checked, and otherwise flips allSelected. Example:
     * with 3 entries, 1 checked and allSelected false, all become checked and selectedCount
     * becomes 3. A second call with all 3 checked clears them and sets the count to 0.
     */
    fun toggleSelectAll() {
        val total = recycleBins.size
        val checkedCount = selectedItems.size
        val select = if (checkedCount == total) false else !allSelected
        allSelected = select
        for (record in recycleBins) record.isChecked = select
        selectedCount = if (select) selectableCount else 0
        notifyDataSetChanged()
    }

    public override fun getItemSize(): Int {
        // Reports entries only, and hasItems relies on this count.
        return recycleBins.size
    }

    /**
     * selectedPosition is a recycleBins index, or -1 to enter the mode with nothing checked. The
     * visibility is applied to every checkbox, and all rows are redrawn.
     */
    fun enterSelectionMode(selectedPosition: Int, visibility: Int) {
        checkboxVisibility = visibility
        selectionMode = true
        if (selectedPosition != -1) {
            recycleBins[selectedPosition].isChecked = true
            selectedCount++
        }
        notifyDataSetChanged()
    }

    /**
     * Row holder for one bin entry. The favourite icon is hidden (8 = View.GONE) but still has a
     * click listener, and the card takes both click and long-click.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.iv_action_favorite)
        lateinit var ivCallActionFav: ImageView

        @BindView(R.id.iv_action_more)
        lateinit var ivCallActionMore: ImageView

        @BindView(R.id.tv_call_duration)
        lateinit var tvCallDuration: TextView

        @BindView(R.id.iv_call_seed)
        lateinit var ivCallSeed: ImageView

        @BindView(R.id.tv_call_time)
        lateinit var tvCallTime: TextView

        @BindView(R.id.tv_call_name)
        lateinit var tvCallName: TextView

        @BindView(R.id.tv_call_number)
        lateinit var tvCallNumber: TextView

        @BindView(R.id.iv_icon)
        lateinit var ivCallLetterIcon: ImageView

        @BindView(R.id.appcompat_check_box_selector)
        lateinit var checkboxSelector: AppCompatCheckBox

        @BindView(R.id.iv_badge_note)
        lateinit var viewBadgeNote: ImageView

        @BindView(R.id.card_container)
        lateinit var cardContainer: CardView

        init {
            ButterKnife.bind(this, view)
            AppUtils.deepChangeTextColor(context, view as ViewGroup, AppConfig.getTextColor())
            ivCallActionFav.visibility = 8
            ivCallActionFav.setOnClickListener(this)
            ivCallActionMore.setOnClickListener(this)
            cardContainer.setOnClickListener(this)
            cardContainer.setOnLongClickListener(this)
        }

        override fun onClick(view: View) {
            // Each branch starts from the list index that dispatchItemAction produces, so taps on
            // a row no longer in the adapter do nothing.
            dispatchItemAction(getAdapterPosition(), object : ItemActionListener<CallRecycleBin> {

                override fun onItemAction(
                    i: Int,
                    items: CallRecycleBin
                ) {
                    when (view.id) {
                        R.id.card_container -> {
                            // In selection mode a tap toggles the entry and recomputes allSelected
                            // from the count. For example, with 4 entries and 3 checked, checking
                            // the fourth makes selectedCount 4 and allSelected true.
                            if (selectionMode) {
                                items.isChecked = !items.isChecked
                                if (items.isChecked) selectedCount++ else selectedCount--
                                allSelected = (selectedCount == selectableCount)
                                listener?.onRecordSelected(
                                    view,
                                    i,
                                    items.id.toInt()
                                )
                                notifyDataSetChanged()
                            } else {
                                listener?.onRecordClick(
                                    view,
                                    i,
                                    items.id.toInt()
                                )
                            }
                        }

                        R.id.action_call -> AppLauncher.callNumber(
                            context,
                            items.number
                        )

                        // Maps the current position again and opens the bottom sheet for the
                        // resulting list index i.
                        R.id.iv_action_more -> dispatchItemAction(
                            getAdapterPosition(),
                            object : ItemActionListener<CallRecycleBin> {

                                override fun onItemAction(
                                    i: Int,
                                    items: CallRecycleBin
                                ) {
                                    BottomOptionsMenuDialog(i).showOptions()
                                }
                            })

                        // Flips the favourite flag and stores it in the bin box at once, then
                        // updates the icon on this holder directly.
                        R.id.iv_action_favorite -> {
                            items.isFav = !items.isFav
                            recycleBinStore?.put(items)
                            ivCallActionFav.setImageResource(
                                if (!items.isFav) {
                                    R.drawable.ic_unfavorite_50dp
                                } else {
                                    R.drawable.ic_favorite_50dp
                                })
                            listener?.onFavoriteToggled(view, getAdapterPosition())
                        }
                    }
                }
            })
        }

        override fun onLongClick(view: View): Boolean {
            dispatchItemAction(getAdapterPosition(), object : ItemActionListener<CallRecycleBin> {

                override fun onItemAction(
                    i: Int,
                    items: CallRecycleBin
                ) {
                    // Passes only the list index to the listener, and this adapter changes no
                    // selection state here.
                    listener?.onRecordLongClick(view, i)
                }
            })
            // The long press is consumed, so lifting the finger delivers no click that would undo
            // the selection.
            return true
        }
    }

    /**
     * Holder for a date group title, whose text colour follows AppConfig like the rows.
     */
    inner class SubHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @BindView(R.id.tv_date)
        lateinit var date: TextView

        init {
            ButterKnife.bind(this, view)
            AppUtils.deepChangeTextColor(context, view as ViewGroup, AppConfig.getTextColor())
        }
    }

    /**
     * Bottom sheet of actions for the entry at list index position. record is read once, when the
     * sheet is built, and feeds the header and share. The menu actions re-read the entry at
     * position through dispatchRecordAt.
     */
    inner class BottomOptionsMenuDialog(private val position: Int) {

        @BindView(R.id.tv_call_number)
        lateinit var tvCallNumber: TextView

        @BindView(R.id.tv_call_name)
        lateinit var contactName: TextView

        @BindView(R.id.tv_call_time)
        lateinit var callTime: TextView

        @BindView(R.id.iv_call_seed)
        lateinit var callSeed: ImageView

        @BindView(R.id.tv_call_duration)
        lateinit var callDuration: TextView

        @BindView(R.id.action_call)
        lateinit var actionCall: ImageView

        @BindView(R.id.recycler_view)
        lateinit var recyclerView: RecyclerView

        @BindView(R.id.iv_icon)
        lateinit var ivCallLetterIcon: ImageView

        /**
         * Throws if position is outside recycleBins when the sheet is built.
         */
        private val record: CallRecycleBin = recycleBins[position]
        private val bottomSheet: BottomSheetDialog
        private val contentView: View
        private var menuAdapter: OptionMenuAdapter

        init {
            bottomSheet = BottomSheetDialog(context)
            this.contentView = inflater!!.inflate(R.layout.item_call_buttom_dialog, null)
            ButterKnife.bind(this, contentView)
            AppUtils.deepChangeTextColor(context, this.contentView as ViewGroup, AppConfig.getTextColor())
            // Items are added in the order play, share, restore, delete forever.
            val menus: MutableList<OptionMenuItem> = ArrayList()
            menus.add(
                OptionMenuItem(
                    R.id.call_more_options_play,
                    ResourceResolver.resolveString(context, R.string.play_label),
                    R.drawable.ic_play_circle
                )
            )
            menus.add(
                OptionMenuItem(
                    R.id.call_more_options_share,
                    ResourceResolver.resolveString(context, R.string.share_label),
                    R.drawable.ic_screen_share
                )
            )
            menus.add(
                OptionMenuItem(
                    R.id.call_more_options_restore,
                    ResourceResolver.resolveString(context, R.string.restore_label),
                    R.drawable.ic_restore_50dp
                )
            )
            menus.add(
                OptionMenuItem(
                    R.id.call_more_options_delete4ever,
                    ResourceResolver.resolveString(context, R.string.delete_forever_label),
                    R.drawable.ic_delete_forever
                )
            )
            menuAdapter = OptionMenuAdapter(menus)
        }

        /**
         * Wires the menu, shows the sheet, then fills the header from record.
         */
        fun showOptions() {
            recyclerView.adapter = menuAdapter
            menuAdapter.setOnItemClickListener(object : OnOptionClickListener<Int> {
                override fun onOptionClick(view: View, menuId: Int, value: Int) {
                    // The options run in onItemPrepare, which comes before onItemAction in
                    // dispatchRecordAt.
                    dispatchRecordAt(
                        position,
                        object : ItemActionListener<CallRecycleBin> {

                            override fun onItemPrepare(items: CallRecycleBin) {
                                when (menuId) {
                                    R.id.call_more_options_play -> listener?.onPlayRecord(
                                        view,
                                        items.id.toInt()
                                    )

                                    // Restore from here is a single restoreRecord call, without
                                    // the progress dialog, broadcast or selection reset that
                                    // runBatchAction adds.
                                    R.id.call_more_options_restore -> restoreRecord(items, position)
                                    // Delete forever goes through the confirmation dialog instead
                                    // of deleting at once.
                                    R.id.call_more_options_delete4ever -> showDeleteDialog(position)

                                    R.id.call_more_options_share -> ShareHelper.shareFile(
                                        context,
                                        record.filePath.toString()
                                    )
                                }
                            }
                        })

                    // The sheet closes after any option, once the chosen action has been started.
                    if (bottomSheet.isShowing) {
                        bottomSheet.dismiss()
                    }
                }
            })

            bottomSheet.setContentView(contentView)
            bottomSheet.show()
            imageLoader.displayImage(
                (if (record.imgPath != null && record.imgPath!!.length > 0) record.imgPath else "//")!!,
                ivCallLetterIcon,
                thumbnailProvider!!.createAvatarOptions(record.name),
                null
            )
            callSeed.setImageResource(if (record.seed == "OUT") R.drawable.ic_made else R.drawable.ic_receiver)
            actionCall.setImageResource(R.drawable.icon_phone)
            contactName.text = record.name
            tvCallNumber.text = record.number
            // Uses 12-hour time with no AM/PM marker and builds a new formatter each time the
            // sheet is shown.
            callTime.text = SimpleDateFormat(
                "dd, MMM, yyy - hh:mm",
                Locale.ENGLISH
            ).format(
                Date(
                    record.timestamp!!.toLong()
                )
            )
            // Minutes are not wrapped at 60: 125000 ms gives "02:05", while 3725000 ms gives
            // "62:05".
            callDuration.text = String.format(
                Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(record.duration!!.toLong()),
                TimeUnit.MILLISECONDS.toSeconds(record.duration!!.toLong()) % 60
            )
            actionCall.setOnClickListener(OptionsButtonClickListener())
        }

        /**
         * Handles taps on the call icon: it closes the sheet and dials the number of the entry
         * re-read at position through AppLauncher.
         */
        inner class OptionsButtonClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                dispatchRecordAt(
                    position,
                    object : ItemActionListener<CallRecycleBin> {

                        override fun onItemPrepare(items: CallRecycleBin) {
                            when (view.id) {
                                R.id.action_call -> {
                                    if (bottomSheet.isShowing) {
                                        bottomSheet.dismiss()
                                    }
                                    AppLauncher.callNumber(
                                        context,
                                        items.number
                                    )
                                }
                            }
                        }
                    })
            }
        }
    }
    companion object {
        /**
         * TAG is the adapter's class name, used for Logger output.
         */
        private val TAG = CallRecycleBinAdapter::class.java.getName()
    }
}
