/*
 * Backs a sectioned RecyclerView of call recordings loaded from an ObjectBox store, putting date
 * sub-headers between rows and handling selection, moves to a recycle bin, contact reassignment
 * and per-row option menus. The records list is the single source for binding, and the selection
 * flags live on each CallRecord, with selectedCount and allSelected summarising them. Deletion
 * goes from deleteRecords or confirmDeleteAt to moveRecordFile, which opens a database transaction
 * and renames the file into the bin directory; on success, moveRecordToBin stores a CallRecycleBin
 * copy, drops the record and row, and commits. Row taps pass through dispatchItemClick, which
 * turns an adapter position into a records index before a CallRecordListener gets the record. The
 * inner dialog classes keep the records index they were built with and read records by it later.
 */
package com.garlevan.callrecorder.ui.adapter

import com.nostra13.universalimageloader.core.ImageLoader
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.database.Cursor
import android.os.AsyncTask
import android.os.Build
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import com.garlevan.callrecorder.ui.model.Contact
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import unnamed.AvatarImageLoader
import unnamed.ColorUtils
import unnamed.DialogBuilder
import unnamed.DialogListener
import unnamed.ResourceResolver
import unnamed.RecordingFileManager
import unnamed.SectionAdapter
import unnamed.SettingsStore
import unnamed.ThemeColors
import unnamed.UiUtils
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.RecordActionListener
import unnamed.DataStore
import unnamed.RecordDatabase
import io.objectbox.Box
import unnamed.ToastUtils
import unnamed.OptionMenuItem
import unnamed.OptionMenuAdapter

/**
 * Constructing the adapter runs initialize, so the inflater, avatar options and both boxes are
 * ready before the first bind. context is used for inflation, resources and dialogs, and in
 * several places it is cast to Activity, which throws ClassCastException unless an Activity was
 * passed.
 */
class CallRecordAdapter(var context: Context) : SectionAdapter<CallRecordAdapter.SubHeaderViewHolder, CallRecordAdapter.ItemViewHolder>() {

    /**
     * Null until initialize runs; init calls initialize, so it is set before any view holder is
     * created.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Overwritten with the record being bound on every item bind, and by the contact picker's
     * save, so it holds whichever record was touched last.
     */
    var selectedRecord: CallRecord? = null

    /**
     * Set by startSelection and cleared by clearSelection; isSelectionMode exposes it under
     * another name.
     */
    var selectionMode: Boolean = false
    var allSelected: Boolean = false
    val totalCount: Int get() = records.size
    /**
     * Within this class, only toggleSelectAll and clearSelection write this; it is public, so
     * other code can change it too.
     */
    var selectedCount: Int = 0

    /**
     * Applied to every row's checkbox on bind, so all rows show or hide their selector together;
     * clearSelection resets it to GONE.
     */
    private var selectorVisibility = View.GONE
    private var imageOptions: AvatarImageLoader? = null
    private val imageLoader: ImageLoader = ImageLoader.getInstance()
    /**
     * The database is created on the first getDatabase call, not at construction, and the same
     * instance is returned afterwards.
     */
    private val lazyDatabase: Lazy<RecordDatabase> = lazy { RecordDatabase.create(context) }
    /**
     * Indexes into this list are record indexes; once sub-headers are inserted they differ from
     * adapter positions, which dispatchItemClick converts.
     */
    val records: MutableList<CallRecord> = ArrayList()
    private var startTimeMillis: Long = 0
    private var lastAnimatedPosition = 0
    /**
     * When true, each bound row plays the up-from-bottom animation, and lastAnimatedPosition
     * remembers the last row animated.
     */
    private var animateItems = false
    internal var recordListener: RecordActionListener? = null
    var recordStore: Box<CallRecord>? = null
    private var binStore: Box<CallRecycleBin>? = null
    /**
     * A scratch list that holds the single bin entry being stored. It is cleared before each put
     * and again after a batch delete.
     */
    private var binRecords: MutableList<CallRecycleBin> = ArrayList()

    init {
        initialize()
    }

    /**
     * Can be called again: it refetches the inflater and avatar options, passes the options to the
     * shared ImageLoader singleton, and takes both boxes from the shared DataStore BoxStore.
     */
    fun initialize() {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        imageOptions = AvatarImageLoader.create(context)
        imageLoader.init(imageOptions!!.imageOptions)


        val startTime = Calendar.getInstance()
        startTimeMillis = startTime.timeInMillis

        recordStore = DataStore.getBoxStore().boxFor(CallRecord::class.java)
        binStore = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = inflater!!.inflate(R.layout.item_call, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCreateSubHeaderViewHolder(parent: ViewGroup, viewType: Int): SubHeaderViewHolder {
        val view = inflater!!.inflate(R.layout.item_header, parent, false)
        return SubHeaderViewHolder(view)
    }

    /**
     * position is used directly as a records index. When the list is empty or position is at or
     * beyond records.size, the holder keeps whatever it showed before.
     */
    override fun onBindItemViewHolder(holder: ItemViewHolder, position: Int) {
        if (animateItems) {
            // post defers the animation until the view's queued message runs, after this bind
            // returns.
            holder.itemView.post {
                run {
                    animateItemEntry(holder, position)
                }
            }
        }

        val movie: CallRecord?

        if (records.isNotEmpty() && position < records.size) {
            movie = records[position]
            selectedRecord = movie

            // The same selectorVisibility goes to every row, so checkboxes appear as soon as
            // startSelection sets it to VISIBLE.
            holder.checkboxSelector.visibility = selectorVisibility
            holder.checkboxSelector.isChecked  = selectedRecord!!.isChecked
            // Checked rows get the selected highlight colour and unchecked rows the normal item
            // colour, so a rebind after toggling isChecked recolours the card.
            val bgCardColor = if (selectedRecord!!.isChecked) {
                ThemeColors.resolveColor(context, R.color.colorControlHighlightSelected)
            } else {
                ThemeColors.resolveColor(context, R.color.callItemColorHighlight)
            }
            holder.cardContainer.setCardBackgroundColor(bgCardColor)

            // A null or empty imgPath falls back to the fixed string "//", so the loader always
            // gets a non-null URI together with the avatar options built from the record's name.
            val imgPath = if (selectedRecord!!.imgPath != null && selectedRecord!!.imgPath!!.isNotEmpty()) {
                selectedRecord!!.imgPath!!
            } else {
                "//"
            }

            imageLoader.displayImage(imgPath, holder.ivCallLetterIcon,
                    imageOptions!!.createAvatarOptions(selectedRecord!!.name), null)

            // The note badge shows only when notes contains some non-whitespace text.
            holder.viewBadgeNote.visibility = if (selectedRecord!!.notes.isNullOrBlank()) View.GONE else View.VISIBLE

            // Only the exact value "OUT" gets the outgoing icon; any other seed, including null,
            // gets the received icon.
            val drawable = if (selectedRecord!!.seed == "OUT") R.drawable.ic_made else R.drawable.ic_receiver
            holder.ivCallSeed.setImageResource(drawable)

            val favDrawable = if (!selectedRecord!!.isFav) R.drawable.ic_unfavorite_50dp else R.drawable.ic_favorite_50dp
            holder.ivCallActionFav.setImageResource(favDrawable)

            holder.tvCallName.text = selectedRecord!!.name
            holder.tvCallNumber.text = selectedRecord!!.number

            // The pattern gives a 12-hour clock with an English AM/PM marker, so 14:05 shows as
            // 02:05 PM. A new formatter is built on every bind.
            val formatter = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            // timestamp and duration are asserted non-null, so a record missing either throws
            // NullPointerException during bind. timestamp is read as epoch milliseconds.
            holder.tvCallTime.text = formatter.format(Date(selectedRecord!!.timestamp!!.toLong()))
            holder.tvCallDuration.text = UiUtils.formatDuration(selectedRecord!!.duration!!.toLong())
        }
    }

    /**
     * sectionPosition is used directly as an index into records to read relativeTime. An empty
     * list leaves the header text as it was.
     */
    override fun onBindSubHeaderViewHolder(holder: SubHeaderViewHolder, sectionPosition: Int) {
        var movie: CallRecord
        if (records.isNotEmpty()) {
            movie = records[sectionPosition]
            holder.date.text = movie.relativeTime
        }
    }

    // A sub header goes between two items whose relative times differ
    override fun shouldPlaceHeaderAfter(position: Int): Boolean {
        // This reads records[position + 1], so it relies on being asked only about positions
        // before the last record.
        val record = records[position]
        val nextRecord = records[position + 1]
        return record.relativeTime != nextRecord.relativeTime
    }

    /**
     * Reports only the record count; headers are not part of this number.
     */
    override fun getItemSize(): Int {
        return records.size
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Clears any running entry animation, so a recycled view does not carry it into its next
        // row.
        holder.itemView.clearAnimation()
    }

    private fun animateItemEntry(viewHolder: ItemViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        val animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
        viewHolder.itemView.startAnimation(animation)
        lastAnimatedPosition = position
    }

    /**
     * A position of -1 enters selection mode without checking any row; any other value is treated
     * as a records index and that record is checked. vis goes to every row's selector on the full
     * redraw. selectedCount is left unchanged.
     */
    fun startSelection(position: Int, vis: Int) {
        selectorVisibility = vis
        selectionMode = true
        if (position != -1) {
            records[position].isChecked = true
        }
        notifyDataSetChanged()
    }

    /**
     * Each record whose file exists at filePath is appended, even if it is already in the list. A
     * record whose file is missing is removed if an equal one is present. A null filePath becomes
     * the path text "null", and notifyDataSetChanged runs once per record.
     */
    fun addExistingRecords(calls: List<CallRecord>) {
        for (r in calls) {
            val file = File(r.filePath.toString())
            if (file.exists()) {
                records.add(r)
            } else {
                records.remove(r)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Unchecks every record and resets all selection state, including hiding the selectors, then
     * redraws everything.
     */
    fun clearSelection() {
        for (c in records) {
            c.isChecked = false
        }
        allSelected = false
        selectorVisibility = View.GONE
        selectionMode = false
        selectedCount = 0
        notifyDataSetChanged()
    }

    fun setRecordListener(recordActionListener: RecordActionListener) {
        this.recordListener = recordActionListener
    }

    /**
     * Builds a new list on each call, in records order.
     */
    fun getSelectedRecords(): ArrayList<CallRecord> {
        var selectedRecords: ArrayList<CallRecord> = ArrayList()
        for (c in records) {
            if (c.isChecked) {
                selectedRecords.add(c)
            }
        }
        return selectedRecords
    }

    /**
     * Flips allSelected unless every record is already checked, in which case it forces false. For
     * example, with 5 records, 2 checked and allSelected false, it becomes true, all 5 are checked
     * and selectedCount is 5. A second call finds 5 of 5 checked, so everything is cleared and the
     * count is 0. With an empty list, 0 equals 0, so it always ends false.
     */
    fun toggleSelectAll() {
        val count = records.size
        var selectedRecords = getSelectedRecords()
        allSelected = !allSelected
        if (selectedRecords.size == count) {
            allSelected = false
        }
        for (c in records) {
            c.isChecked = allSelected
        }
        selectedCount = if (allSelected) totalCount else 0
        notifyDataSetChanged()
    }

    fun getRecordCount() = records.size

    fun clearRecords() {
        records.clear()
        notifyDataSetChanged()
    }

    fun hasRecords(): Boolean {
        // Uses the adapter's itemCount rather than records.size.
        return itemCount > 0
    }

    /**
     * Moves each given record to the bin inside an AsyncTask that shows a horizontal progress
     * dialog. The background loop posts every move to the UI thread, because moveRecordFile
     * changes records and notifies the adapter. After the loop, onPostExecute commits, broadcasts
     * ACTION_UPDATE_FRAGMENT, clears the selection and tells the listener.
     */
    fun deleteRecords(listItems: ArrayList<CallRecord>) {
        val context = context
        object : AsyncTask<String, Int, Void>() {

            var dialog: ProgressDialog? = null

            override fun onPreExecute() {
                super.onPreExecute()
                recordListener?.onDeleteStarted()
                dialog = ProgressDialog(context)
                dialog!!.setMessage(ResourceResolver.resolveString(context,R.string.deleting_label))
                // The dialog is not cancelable, so the user cannot dismiss it mid-batch; its max
                // is the number of records passed in.
                dialog!!.setCancelable(false)
                dialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                dialog!!.show()
                dialog!!.max = listItems.size
            }

            override fun doInBackground(vararg params: String): Void? {

                for ((index, record) in listItems.withIndex()) {
                    // the record's own row, found when it is moved (earlier moves shift the rows)
                    (context as Activity).runOnUiThread({
                        moveRecordFile(record, records.indexOf(record))
                    })
                    // Progress is the zero-based index, so for three records the bar is set to 0,
                    // 1 and 2 against a max of 3.
                    publishProgress(index)
                }

                return null
            }

            override fun onProgressUpdate(vararg values: Int?) {
                super.onProgressUpdate(*values)
                if (dialog != null) {
                    // values[0] is asserted non-null; the loop only ever publishes an Int index.
                    dialog!!.progress = values[0]!!.toInt()
                }
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                // Any exception in these steps is caught and ignored, and the steps after the
                // failing one do not run.
                try {
                    if (dialog != null && dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }

                    // Commits once after the whole batch, in addition to the per-record commits in
                    // moveRecordToBin or the rename error path.
                    getDatabase().commit()
                    LocalBroadcaster(context).Sender().sendAction("ACTION_UPDATE_FRAGMENT")

                    binRecords.clear()

                    clearSelection()
                    // the screens close their selection bar (Favorites under its own name)
                    recordListener?.onSelectionEnded()
                    recordListener?.onSelectionFinished()
                } catch (e: Exception) {
                }
            }
        }.execute()
    }

    /**
     * Counts the positions before position for which isSectionHeader is true and subtracts that
     * count. For example, if headers sit at adapter positions 0 and 3, a tap at 5 counts two
     * headers and gives records index 3. Any exception is printed and the click is dropped.
     */
    fun dispatchItemClick(position: Int, action: CallRecordListener?) {

        try {
            var headerCount = 0
            var i = 0
            while (i < position) {
                if (isSectionHeader(i)) {
                    headerCount++
                }
                ++i
            }
            val realPosition = position - headerCount
            dispatchRecordClick(realPosition, action)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** For a record index (the sheet keeps one, which has no sub-headers to take off). */
    fun dispatchRecordClick(index: Int, action: CallRecordListener?) {
        // An index outside records returns silently. Otherwise onItemClicked runs before
        // onItemSelected, and both are skipped when action is null.
        val record = records.getOrNull(index) ?: return
        action?.onItemClicked(record)
        action?.onItemSelected(index, record)
    }

    /**
     * The same records index is passed unchanged to notifyItemRemovedAtPosition, so callers must
     * give a records index, not an adapter position.
     */
    fun removeRecordAt(index: Int) {
        records.removeAt(index)
        notifyItemRemovedAtPosition(index)
    }

    /**
     * Begins a transaction, then moves the file under the same name into the recycle-bin directory
     * from SettingsStore, creating that directory if needed. Only a successful rename reaches
     * moveRecordToBin, which commits. A null filePath skips the move.
     */
    fun moveRecordFile(callRecord: CallRecord, index: Int) {
        getDatabase().beginTransaction()

        if (callRecord.filePath != null) {
            try {
                val file = File(callRecord.filePath.toString())
                val settings = SettingsStore()

                val recordingDirectoryPath = File(settings.audioSettings.recycleBinDir().toString())
                if (!recordingDirectoryPath.exists()) {
                    recordingDirectoryPath.mkdirs()
                }

                // The file keeps its name inside the bin directory.
                val pathNew = File(recordingDirectoryPath, file.name)

                RecordingFileManager.renameFile(file.absolutePath, pathNew, object : RecordingFileManager.RecordingFileManagerCallback {
                    override fun onFileRenameSuccessful(newFilePath: File) {
                        // pathNew is stored as the bin path, rather than the File that the
                        // callback receives.
                        moveRecordToBin(callRecord, pathNew.absolutePath, index)
                    }

                    // The String overload does nothing here; only the File overload leads on to
                    // moveRecordToBin.
                    override fun onFileRenameSuccessful(newFileName: String) {
                    }

                    override fun onFileRenameError(message: String) {
                        // The record stays; the batch ends and the user is told.
                        getDatabase().commit()
                        ToastUtils.show(context, message, Toast.LENGTH_LONG).show()
                    }
                })
            } catch (e: Exception) {
                // Exceptions from the path or settings setup are printed, and the record stays in
                // the list.
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the inverse of the switch's checked state, as read when the click arrives, in the
     * passcode setting; the view argument is not used.
     */
    private fun onSwitchClick(mSwitch: SwitchCompat, view: View) {
        val settings = SettingsStore()
        val passcodeSettings = settings.passcodeSettings
        passcodeSettings.setEnabled(!mSwitch.isChecked)
    }

    /**
     * Copies the record's fields into a new CallRecycleBin with newPath as its file path. It then
     * stores that entry, removes the record from its box and from records, commits, tells the
     * listener and logs the move. imgPath and notes are copied only when non-null, so the bin
     * entry otherwise keeps its own defaults.
     */
    fun moveRecordToBin(record: CallRecord, newPath: String, index: Int) {
        val binRecord = CallRecycleBin()
        binRecord.name = record.name
        binRecord.number = record.number
        binRecord.filePath = newPath
        binRecord.fileSize = record.fileSize
        binRecord.duration = record.duration
        record.imgPath?.let { binRecord.imgPath = it }
        record.notes?.let { binRecord.notes = it }
        binRecord.seed = record.seed
        binRecord.timestamp = record.timestamp
        binRecord.isFav = record.isFav
        binRecord.isChecked = record.isChecked
        binRecord.isDbxSynced = record.isDbxSynced
        binRecord.isDriveSync = record.isDriveSync

        binRecords.clear()
        binRecords.add(binRecord)

        binStore?.put(binRecords)
        // The record is removed from the ObjectBox store by entity, and then from the in-memory
        // list by index.
        recordStore?.remove(record)

        removeRecordAt(index)

        getDatabase().commit()

        // This is RecordActionListener's onItemSelected, which takes null first and the records
        // index second.
        recordListener?.onItemSelected(null, index)

        Logger.logEvent("RECS_MOVING_SUCCESS", ColorUtils.format(record))

    }

    /**
     * position is a records index, and the record is looked up before any dialog opens. When the
     * passcode setting is enabled, a Yes/No dialog asks first; otherwise the record is moved at
     * once. The switch in that dialog writes the same setting, so toggling it changes whether the
     * next deletion asks.
     */
    fun confirmDeleteAt(position: Int) {

        val record = records[position]

        val settings = SettingsStore()
        val passcodeSettings = settings.passcodeSettings

        if(passcodeSettings.isEnabled){
            val layout = RelativeLayout(context)
            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent, so the view is wrapped in a RelativeLayout with
            // MATCH_PARENT width before it becomes the dialog's custom view.
            val view = inflater.inflate(R.layout.check_box_layout, null)
            val messageView = view.findViewById<TextView>(R.id.tv_message)
            val mSwitch = view.findViewById<SwitchCompat>(R.id.switch_compat)

            mSwitch.setOnClickListener { v -> onSwitchClick(mSwitch, v) }

            messageView.text = ResourceResolver.resolveString(context,R.string.dialog_confirm_delete_record_msg)

            AppUtils.deepChangeTextColor(context, view, ColorUtils.getDefault())
            layout.addView(view, layoutParams)

            val dialogView = DialogBuilder.create(this.context)
                    .setTitle(ResourceResolver.resolveString(context,R.string.confirm_label))
                    .setPositiveText(ResourceResolver.resolveString(context,R.string.yes_label))
                    .setNegativeText(ResourceResolver.resolveString(context,R.string.no_label))
                    .setCancelable(true)
                    .setCustomView(layout)
                    .setThemeResId(R.drawable.side_nav_bar)
                    .setPrimaryColorRes(ThemeColors.resolveColor(context, R.color.colorAccent))
                    .setListener(object : DialogListener {
                        override fun onNeutralClick(di: DialogInterface?) {
                            super.onNeutralClick(di)
                        }

                        override fun onPositiveClick(di: DialogInterface?) {
                            super.onPositiveClick(di)
                            // Uses the record and position captured when the dialog was built.
                            moveRecordFile(record, position)
                            di?.dismiss()
                            di?.cancel()
                        }

                        override fun onNegativeClick(di: DialogInterface?) {
                            super.onNegativeClick(di)
                            di?.dismiss()
                            di?.cancel()
                        }

                        override fun onButtonClick(dialog: DialogInterface?, which: Int) {
                            super.onButtonClick(dialog, which)
                        }
                    })
                    .build()

            dialogView.show()
        } else {
            moveRecordFile(record, position)
        }

    }

    /**
     * Opens the lazy database on first use; deleteRecords, moveRecordFile and moveRecordToBin all
     * go through here.
     */
    fun getDatabase(): RecordDatabase {
        return lazyDatabase.value
    }

    // The row and sheet listeners' names for the members above.
    val database_of: RecordDatabase get() = getDatabase()
    /**
     * Each read runs the full contacts query again on the calling thread.
     */
    val contacts: ArrayList<Contact> get() = loadContacts()
    val isSelectionMode: Boolean get() = selectionMode
    fun fireItemClick(position: Int, action: CallRecordListener?) = dispatchItemClick(position, action)
    fun confirmDeleteFor(position: Int) = confirmDeleteAt(position)
    fun moveRecordToBinOf(record: CallRecord, newPath: String, index: Int) = moveRecordToBin(record, newPath, index)

    /**
     * Suppresses lint's warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    private fun loadContacts(): ArrayList<Contact> {
        val contacts = ArrayList<Contact>()
        val contentResolver = context.contentResolver
        val cursor : Cursor? = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC")

        if (cursor!!.count > 0) {
            while (cursor.moveToNext()) {
                val hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                if (Integer.parseInt(hasPhoneNumber) > 0) {
                    val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            arrayOf(contactId), null)
                    if (phoneCursor != null && phoneCursor.moveToNext()) {
                        val phoneNumber: String? = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        Logger.logDebug("CONTACT_SEARCH", "getAllContacts($phoneNumber)")
                        val contact = Contact()
                        contact.name = contactName
                        // A null number becomes the text "null" through toString.
                        contact.mobileNumber = phoneNumber.toString()
                        contacts.add(contact)
                        phoneCursor.close()
                    }
                }
            }
        }

        cursor.close()
        return contacts

    }

    /**
     * The holder listens for its own favourite, more and card clicks plus card long clicks. Every
     * event goes through dispatchItemClick, which converts the adapter position to a records
     * index, with a different listener object for clicks and long clicks.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener, View.OnLongClickListener {

        var ivCallSeed: ImageView
        var ivCallActionFav: ImageView
        var ivCallActionMore: ImageView
        var ivCallLetterIcon: ImageView

        var tvCallTime: TextView
        var tvCallName: TextView
        var tvCallNumber: TextView
        var tvCallDuration: TextView

        var cardContainer: CardView
        var checkboxSelector: AppCompatCheckBox
        var viewBadgeNote : ImageView

        init {

            // Text colours in the row are changed before the child views are looked up.
            AppUtils.deepChangeTextColor(context, itemView as ViewGroup, ColorUtils.getDefault())

            cardContainer = itemView.findViewById(R.id.card_container)

            ivCallLetterIcon = itemView.findViewById(R.id.iv_icon)

            viewBadgeNote = itemView.findViewById(R.id.iv_badge_note)
            checkboxSelector = itemView.findViewById(R.id.appcompat_check_box_selector)

            ivCallActionFav = itemView.findViewById(R.id.iv_action_favorite)
            ivCallActionMore = itemView.findViewById(R.id.iv_action_more)
            ivCallSeed = itemView.findViewById(R.id.iv_call_seed)

            tvCallTime = itemView.findViewById(R.id.tv_call_time)
            tvCallDuration = itemView.findViewById(R.id.tv_call_duration)
            tvCallName = itemView.findViewById(R.id.tv_call_name)
            tvCallNumber = itemView.findViewById(R.id.tv_call_number)

            ivCallActionFav.setOnClickListener(this)
            ivCallActionMore.setOnClickListener(this)
            cardContainer.setOnClickListener(this)
            cardContainer.setOnLongClickListener(this)

        }

        override fun onClick(view: View) {
            // ItemActionListener receives the tapped view, so one click handler serves the
            // favourite icon, the more icon and the card.
            dispatchItemClick(adapterPosition, ItemActionListener(view, this@CallRecordAdapter, this))
        }

        override fun onLongClick(view: View): Boolean {
            dispatchItemClick(adapterPosition, ItemSelectListener(this@CallRecordAdapter, view))
            // Returning false leaves the long press unhandled, so Android can still deliver
            // onClick for the same card when the finger lifts.
            return false
        }
    }

    inner class SubHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var date: TextView

        init {
            AppUtils.deepChangeTextColor(context, view, ColorUtils.getDefault())
            date = view.findViewById(R.id.tv_date)
        }
    }

    companion object {
        val tag: String = CallRecordAdapter::class.java.name
    }

    /**
     * Both methods have empty default bodies, so implementers override only the ones they need.
     */
    interface CallRecordListener {
        fun onItemSelected(position: Int, callRecord: CallRecord) {
        }

        fun onItemClicked(callRecord: CallRecord) {
        }
    }

    /**
     * query is kept on the fetcher for ContactSearchTask, which receives the fetcher itself rather
     * than the callback, so a callback set after fetch() is still on the object the task holds.
     */
    inner class ContactFetcher(val query: String?) {
        var callback: ContactsLoadedCallback? = null

        fun withCallback(fetchContactAsyncCallback: ContactsLoadedCallback): ContactFetcher {
            callback = fetchContactAsyncCallback
            return this
        }

        fun fetch(): ContactFetcher {
            val contactSearchTask = ContactSearchTask(this@CallRecordAdapter, this)
            // THREAD_POOL_EXECUTOR runs the search in parallel rather than queuing it behind other
            // AsyncTasks on the serial executor.
            contactSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            return this
        }

    }
    interface ContactsLoadedCallback {
        fun onContactsLoaded(contacts: java.util.ArrayList<Contact>)
    }

    /**
     * Builds one dialog whose customPanel switches between a contact-search view and a manual
     * name/phone form. position is a records index fixed at construction, and editing records
     * which view is showing, which decides what the positive button does.
     */
    inner class ContactPickerDialog(val position: Int) {

        private var searchView: View
        private var createView: View
        private var dialogView: View
        private var contactList: RecyclerView
        var progressBar: ProgressBar
        var searchInput: EditText
        private var clearSearchButton: ImageView
        private var panel: FrameLayout
        private var nameInput: EditText
        private var phoneInput: EditText
        private var backButton: ImageView

        /**
         * True while the manual form is showing. onNeutralClick sets it and returnToSearch clears
         * it.
         */
        var editing : Boolean = false

        lateinit var confirmAlertDialog: DialogBuilder

        init {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_default_layout, null)
            panel = dialogView.findViewById(R.id.customPanel)

            searchView = LayoutInflater.from(context).inflate(R.layout.dialog_call_search_contact, null)
            progressBar = searchView.findViewById(R.id.progress_bar)
            contactList = searchView.findViewById(R.id.recycler_view_contact)
            searchInput= searchView.findViewById(R.id.edit_text_search)
            clearSearchButton = searchView.findViewById(R.id.iv_search_clear)

            createView = LayoutInflater.from(context).inflate(R.layout.dialog_call_create_contact, null)
            nameInput = createView.findViewById(R.id.edit_text_name)
            phoneInput = createView.findViewById(R.id.edit_text_phone)
            backButton = createView.findViewById(R.id.iv_button_back)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // Keeps autofill off for the dialog and all its descendants on API 27 and above.
                dialogView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }

            AppUtils.deepChangeTextColor(context,searchView as ViewGroup,ColorUtils.getDefault())
            AppUtils.deepChangeTextColor(context,createView as ViewGroup,ColorUtils.getDefault())

            // The dialog opens on the search view; the create view is added only when Manually is
            // pressed.
            panel.addView(searchView)

            val adapter = ContactSearchAdapter()
            contactList.adapter = adapter

            // Each change in the search text is passed to ContactSearchTextWatcher together with
            // the adapter it works on.
            searchInput.addTextChangedListener(ContactSearchTextWatcher(adapter))

            adapter.setVisibilityListener(object : ContactSearchAdapter.OnVisibilityChangeListener {
                override fun onVisibilityChanged(visibility: Int) {
                    super.onVisibilityChanged(visibility)
                    Logger.logDebug("CONTACT_SEARCH", "onVisibility: $visibility")
                    contactList.visibility = visibility
                }
            })

            adapter.setContactSelectListener(ContactPickHandler(this@CallRecordAdapter, this))

            val fetchTask = ContactFetcher(null)
            // A null query starts loading all contacts. fetch() starts the task first, and
            // withCallback then attaches ContactSearchResultListener to the same fetcher.
            fetchTask.fetch().withCallback(ContactSearchResultListener(adapter, this, this@CallRecordAdapter))

            clearSearchButton.setOnClickListener(View.OnClickListener { view -> clearSearchInput(view) })

            backButton.setOnClickListener(View.OnClickListener { view -> returnToSearch(this, this@CallRecordAdapter) })

            confirmAlertDialog = DialogBuilder
                .create(context)
                .setPositiveText(ResourceResolver.resolveString(context,R.string.done_label))
                .setNeutralText(ResourceResolver.resolveString(context,R.string.manually_label))
                .setCancelable(true)
                .setCustomView(dialogView)
                .setThemeResId(R.drawable.side_nav_bar)
                .setPrimaryColorRes(ThemeColors.resolveColor(context, R.color.colorAccent))
                .setListener(object : DialogListener {
                    // Switches to the manual form: the positive button becomes Save, Manually is
                    // hidden and the panel swaps views.
                    override fun onNeutralClick(di: DialogInterface?) {
                        super.onNeutralClick(di)
                        val dialog = confirmAlertDialog.dialog
                        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.text = ResourceResolver.resolveString(context,R.string.save_label)
                        dialog?.getButton(DialogInterface.BUTTON_NEUTRAL)?.visibility = View.GONE
                        editing = true
                        panel.removeAllViews()
                        panel.addView(createView)
                    }

                    override fun onPositiveClick(di: DialogInterface?) {
                        super.onPositiveClick(di)

                        // When not editing, Done only dismisses the dialog.
                        if(editing){

                            val name = nameInput.text.toString()
                            val phone = phoneInput.text.toString()

                            // When both fields are empty, a toast is shown and the method returns
                            // before dismissing, so the dialog stays open. When only one field is
                            // empty, its toast is shown and the dialog still closes below.
                            if(name.isEmpty() && phone.isEmpty()){
                                ToastUtils.show(context,ResourceResolver.resolveString(context,R.string.please_enter_all_required_text),Toast.LENGTH_LONG).show()

                                return
                            }

                            if(name.isEmpty()){
                                ToastUtils.show(context,ResourceResolver.resolveString(context,R.string.please_enter_field_name_text),Toast.LENGTH_LONG).show()
                            } else if(phone.isEmpty()){
                                ToastUtils.show(context,ResourceResolver.resolveString(context,R.string.please_enter_field_phone_text),Toast.LENGTH_LONG).show()
                            } else {
                                // position is the records index given at construction. The record
                                // is changed in place and stored, and the list redrawn.
                                selectedRecord = records[position]
                                selectedRecord?.name = name
                                selectedRecord?.number = phone

                                selectedRecord?.let { recordStore?.put(it) }
                                notifyDataChanged()

                                // The listener is called with null first and the records index
                                // second.
                                recordListener?.onItemClicked(null, position)
                            }

                        }

                        di?.dismiss()
                        di?.cancel()

                    }

                    override fun onNegativeClick(di: DialogInterface?) {
                        super.onNegativeClick(di)
                    }

                    override fun onButtonClick(dialog: DialogInterface?, which: Int) {
                        super.onButtonClick(dialog, which)
                    }
                })
                .build()
        }

        /**
         * The buttons exist only after show, so their click handlers are replaced here rather than
         * when the dialog is built.
         */
        fun show() {
            confirmAlertDialog.show()
            // Done closes the picker itself and Manually switches its panel, so neither button
            // closes it on its own (an empty form keeps it open).
            val dialog = confirmAlertDialog.dialog ?: return
            for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL)) {
                dialog.getButton(which)?.setOnClickListener { confirmAlertDialog.onClick(dialog, which) }
            }
        }

        /**
         * Read-only alias for confirmAlertDialog.
         */
        val confirmDialog: DialogBuilder get() = confirmAlertDialog

        fun clearSearchInput(view: View?) {
            searchInput.setText("")
        }

        /**
         * Undoes onNeutralClick: Manually becomes visible again, the positive button reads Done,
         * editing is cleared and the search view returns. The context parameter is the adapter,
         * whose own context resolves the string.
         */
        fun returnToSearch(dialogFragment: ContactPickerDialog, context: CallRecordAdapter) {
            val dialog = dialogFragment.confirmAlertDialog.dialog
            dialog?.getButton(DialogInterface.BUTTON_NEUTRAL)?.visibility = View.VISIBLE
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.text = ResourceResolver.resolveString(context.context,R.string.done_label)

            dialogFragment.editing = false

            dialogFragment.panel.removeAllViews()
            dialogFragment.panel.addView(dialogFragment.searchView)
        }
    }

    /**
     * The record is read once from records[position] at construction and used for the header and
     * menu, while showNoteEditor and the call button read by position again.
     */
    inner class BottomOptionsMenuDialog(var position: Int) {

        /**
         * Inflated with no parent; bottomSheet takes it as its content view in showMenu.
         */
        private var rootView: View = inflater!!.inflate(R.layout.item_call_buttom_dialog, null)
        var bottomSheet: BottomSheetDialog = BottomSheetDialog(context)

        private var actionCall: ImageView = rootView.findViewById(R.id.action_call)
        private var callDuration: TextView = rootView.findViewById(R.id.tv_call_duration)
        private var callSeed: ImageView = rootView.findViewById(R.id.iv_call_seed)
        private var callTime: TextView = rootView.findViewById(R.id.tv_call_time)

        private var contactName: TextView = rootView.findViewById(R.id.tv_call_name)
        private var ivCallLetterIcon: ImageView = rootView.findViewById(R.id.iv_icon)
        private var recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)

        private var tvCallNumber: TextView = rootView.findViewById(R.id.tv_call_number)

        private var record: CallRecord = records[position]

        private var menuAdapter: OptionMenuAdapter? = null

        /**
         * Builds five menu entries: play, edit number, delete, share, and a note entry. The note
         * entry's label and icon depend on whether the record's notes are blank.
         */
        init {
            AppUtils.deepChangeTextColor(context, rootView as ViewGroup, ColorUtils.getDefault())
            val menuList = ArrayList<OptionMenuItem>()
            var title = ResourceResolver.resolveString(context,R.string.play_label)

            menuList.add(OptionMenuItem(R.id.call_more_options_play, title, R.drawable.ic_play_circle))

            title = ResourceResolver.resolveString(context,R.string.edit_number_label)
            menuList.add(OptionMenuItem(R.id.call_more_options_edit_number, title, R.drawable.ic_edit_50dp))

            title = ResourceResolver.resolveString(context,R.string.delete_label)
            menuList.add(OptionMenuItem(R.id.call_more_options_delete, title, R.drawable.ic_delete_50dp))

            title = ResourceResolver.resolveString(context,R.string.share_label)
            menuList.add(OptionMenuItem(R.id.call_more_options_share, title, R.drawable.ic_screen_share))

            val note = record.notes

            title = ResourceResolver.resolveString(context,if(note.isNullOrBlank()) R.string.add_note_label else R.string.view_note_label)
            menuList.add(OptionMenuItem(R.id.call_more_options_note, title, if(note.isNullOrBlank()) R.drawable.ic_note_add_50dp else R.drawable.ic_note_view_50dp))

            menuAdapter = OptionMenuAdapter(menuList)
        }

        /**
         * Opens a note dialog. For blank notes it offers Save and Cancel; otherwise it offers
         * Update, Delete and Cancel. EditNumberDialogListener gets the record reread from
         * records[position] together with the input field.
         */
        fun showNoteEditor() {

            // Casting context to Activity requires the adapter to be built with an Activity.
            val inflater = (context as Activity).layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_notes, null)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                dialogView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }

            val notesInput = dialogView.findViewById<TextInputEditText>(R.id.note)

            AppUtils.deepChangeTextColor(context, dialogView as ViewGroup, ColorUtils.getDefault())

            // The field is prefilled from the record captured at construction, while the buttons
            // are chosen from rec, which is reread by position.
            notesInput.setText(record.notes)

            val rec: CallRecord = records[position]

            val builder = DialogBuilder.create(context)
                .setCustomView(dialogView)

            val note = rec.notes
            if (note.isNullOrBlank()) {
                builder.setPositiveText(ResourceResolver.resolveString(context,R.string.save_label))
            } else {
                builder.setPositiveText(ResourceResolver.resolveString(context,R.string.update_label))
                builder.setNeutralText(ResourceResolver.resolveString(context,R.string.delete_label))
            }

            builder.setNegativeText(ResourceResolver.resolveString(context,R.string.cancel_label))
            builder.setCancelable(true)
            builder.setThemeResId(R.drawable.side_nav_bar)
            builder.setPrimaryColorRes(ThemeColors.resolveColor(context, R.color.colorAccent))
            builder.setListener(EditNumberDialogListener(rec, notesInput, this@CallRecordAdapter, this))

            builder.build().show()

        }


        /**
         * Attaches the menu adapter and its click listener, shows the sheet, and then fills the
         * header views from record.
         */
        fun showMenu() {

            recyclerView.adapter = menuAdapter
            menuAdapter!!.setOnItemClickListener(MoreOptionsClickListener(this@CallRecordAdapter, this))

            bottomSheet.setContentView(rootView)
            bottomSheet.show()

            val imgPath = if (record.imgPath != null && record.imgPath!!.isNotEmpty()) {
                record.imgPath!!
            } else {
                "//"
            }

            imageLoader.displayImage(imgPath,
                    ivCallLetterIcon, imageOptions!!.createAvatarOptions(record.name), null)

            callSeed.setImageResource(if(record.seed == "OUT") R.drawable.ic_made else R.drawable.ic_receiver)

            actionCall.setImageResource(R.drawable.icon_phone)
            contactName.text = record.name

            tvCallNumber.text = record.number
            // This pattern uses a 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
            val formatter = SimpleDateFormat("dd MMM yyy, hh:mm", Locale.ENGLISH)
            callTime.text = formatter.format(Date(record.timestamp!!.toLong()))
            // Duration in milliseconds becomes mm:ss. For example, 125000 ms gives 2 minutes and
            // 125 % 60 = 5 seconds, shown as 02:05. Minutes are not capped, so 3900000 ms shows as
            // 65:00.
            val aMin = TimeUnit.MILLISECONDS.toMinutes(record.duration!!.toLong())
            val seconds = TimeUnit.MILLISECONDS.toSeconds(record.duration!!.toLong()) % 60
            callDuration.text = String.format(Locale.ENGLISH, "%02d:%02d", aMin, seconds)

            // dispatchRecordClick is used because position is already a records index with no
            // headers to subtract.
            actionCall.setOnClickListener { view ->
                dispatchRecordClick(
                    position,
                    DialCallListener(view, this@BottomOptionsMenuDialog, this@CallRecordAdapter)
                )
            }

        }

    }

}
