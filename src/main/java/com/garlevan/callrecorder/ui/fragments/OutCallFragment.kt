/*
 * Lists stored call recordings for one call direction from an ObjectBox box, and runs a contextual
 * action mode for selecting, selecting all and deleting them. After the view is bound,
 * setupRecyclerView wires the adapter's listener, and scheduleUpdate posts a permission check that
 * either loads records on a BackgroundTask or shows a prompt whose button requests a permission.
 * The local broadcasts ACTION_UPDATE_FRAGMENT and ACTION_UPDATE_FAVORITE keep instances in step.
 * The flags fragmentUpdated and favoriteChanged mark a broadcast this instance sent, so the sender
 * only refreshes while other listeners reload. Subclasses change the listed direction by
 * overriding seed.
 */
package com.garlevan.callrecorder.ui.fragments

import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo
import io.objectbox.query.QueryBuilder
import unnamed.ActivityLauncher
import unnamed.BroadcastListener
import unnamed.AppConfig
import android.widget.Toast
import unnamed.BackgroundTask
import unnamed.BannerHelper
import io.objectbox.Box
import unnamed.DataStore
import unnamed.DialogAction
import androidx.core.content.ContextCompat
import unnamed.TaskCallback
import unnamed.LoadError
import unnamed.LocalBroadcaster
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.RecordActionListener
import unnamed.ResourceResolver
import unnamed.UiUtils
import unnamed.showConfirmDialog

/**
 * The fragment is its own ActionMode.Callback, so startActionMode(this) routes the menu's create,
 * click and destroy events back to this instance.
 */
open class OutCallFragment : Fragment(), ActionMode.Callback, BroadcastListener {
    /** The call direction this tab lists; InCallFragment lists "IN". */
    open val seed = "OUT"


    /**
     * ButterKnife fills these lateinit views in onCreateView, so reading any of them before that
     * throws.
     */
    @BindView(R.id.recycle_calls)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.progress_spin)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.lyt_permission)
    lateinit var mPermissionContainer: View

    @BindView(R.id.lyt_no_rec)
    lateinit var mNoRecsContainer: View

    @BindView(R.id.text_permission)
    lateinit var mPermissionText: TextView

    @BindView(R.id.text_permission_label)
    lateinit var mPermissionLabel: TextView

    @BindView(R.id.text_okay_accept)
    lateinit var mPermissionOkayAccept: TextView

    @BindView(R.id.text_no_rec)
    lateinit var mNoRecsText: TextView

    @BindView(R.id.image_no_rec)
    lateinit var mNoRecsIcon: ImageView

    /**
     * Lazy fields that call requireContext must first be read while the fragment is attached, or
     * the read throws.
     */
    private val adapter by lazy { CallRecordAdapter(requireContext()) }

    private val helper by lazy { PermissionHelper.factory.create<Any>(requireContext()) }

    /**
     * Resolved on first use through BoxStoreFactory, which asks DataStore for the store.
     */
    private val boxStore: Box<CallRecord> by lazy(BoxStoreFactory)

    /**
     * Actions are set in onCreate, the receiver registers in onCreateView, and it unregisters in
     * onDestroy.
     */
    private val receiverRegistrar: LocalBroadcaster.ReceiverBuilder by lazy {
        LocalBroadcaster(requireContext()).ReceiverBuilder()
    }

    private val broadcastSender: LocalBroadcaster.Broadcaster by lazy {
        LocalBroadcaster(requireContext()).Broadcaster()
    }

    /**
     * Set just before this fragment broadcasts ACTION_UPDATE_FRAGMENT and reset when its own
     * onAction consumes it.
     */
    private var fragmentUpdated: Boolean = false

    /**
     * Same role as fragmentUpdated, for ACTION_UPDATE_FAVORITE.
     */
    private var favoriteChanged: Boolean = false

    /**
     * Assigned only in onCreateActionMode, and updateActionModeTitle dereferences it with !!, so
     * it must be set before a title update runs.
     */
    var actionMenu: Menu? = null

    private var actionMode: ActionMode? = null

    /**
     * Size of the most recent successful load.
     */
    var recordCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_calls, container, false)
        ButterKnife.bind(this, view)
        receiverRegistrar.register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recolours every text in the inflated tree before the empty-state texts are set.
        AppUtils.deepChangeTextColor(requireContext(), view, AppConfig.textColor())
        setupRecyclerView()
    }

    override fun onAction(action: String?) {
        // Broadcasts can arrive while the fragment is detached, and later steps call
        // requireContext, which would throw.
        if (!isAdded) return
        // A broadcast sent by this fragment itself only refreshes the view instead of reloading.
        when (action) {
            "ACTION_UPDATE_FRAGMENT" -> {
                if (fragmentUpdated) {
                    fragmentUpdated = false
                    updateEmptyView()
                } else {
                    scheduleUpdate()
                }
            }
            "ACTION_UPDATE_FAVORITE" ->
                if (favoriteChanged) {
                    favoriteChanged = false
                    adapter.notifyDataSetChanged()
                } else
                    scheduleUpdate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be set before register runs in onCreateView, or the receiver listens for
        // nothing.
        receiverRegistrar.setActions("ACTION_UPDATE_FRAGMENT", "ACTION_UPDATE_FAVORITE")
        helper.withPermissionModels(PermissionList.factory.create(requireContext()).permissions)
    }

    override fun onDestroy() {
        super.onDestroy()
        receiverRegistrar.unregister()
    }

    private fun loadRecords() {
        // onStart shows the spinner and clears the rows, doInBackground runs the query, and
        // onSuccess fills the adapter and hides the spinner.
        BackgroundTask(object : TaskCallback<List<CallRecord>> {
            override fun onProgress(percentLoaded: Int) {
                super.onProgress(percentLoaded)
            }

            override fun onError(error: LoadError) {
                super.onError(error)
            }

            override fun onSuccess(data: List<CallRecord>) {
                // Emptied again here: loads can overlap, and each result replaces the rows.
                adapter.clearRecords()
                adapter.addExistingRecords(data)
                // recordCount is updated before updateEmptyView, so both reflect the same result.
                recordCount = data.size
                mProgressBar.visibility = GONE
                updateEmptyView()
            }

            // Only records whose seed is exactly this tab's (case-sensitive), oldest timestamp first.
            override fun doInBackground() = boxStore.query()
                    .equal(CallRecordEntityInfo.seedProperty, seed, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(CallRecordEntityInfo.timestampProperty).build().find()

            override fun onStart() {
                super.onStart()
                mProgressBar.visibility = VISIBLE
                adapter.clearRecords()
            }
        }).start()
    }

    private fun setupRecyclerView() {
        mNoRecsText.text = ResourceResolver.resolveString(requireContext(), R.string.no_rec)
        mNoRecsIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_calls_empty))
        // Returns before anything touches the lazy box, whose initializer calls
        // DataStore.getBoxStore().
        if (!DataStore.isReady()) {
            UiUtils.restartApp(activity)
            return
        }
        // Attached only after the readiness check, so the box is never reached on a restart path
        // from here.
        mRecyclerView.adapter = adapter
        adapter.setRecordListener(object : RecordActionListener {
            override fun onItemClick(itemView: View?, adapterPosition: Int) {
                super.onItemClick(itemView, adapterPosition)
            }

            override fun onSelectionEnded() {
                super.onSelectionEnded()
                // Finishing the mode triggers onDestroyActionMode, which clears the adapter's
                // selection.
                actionMode?.finish()
            }

            override fun onSelectionToggle(itemView: View, adapterPosition: Int) {
                super.onSelectionToggle(itemView, adapterPosition)
                toggleSelection(adapterPosition)
            }

            override fun onSelectionChanged(itemView: View, adapterPosition: Int, selectedItemCount: Int) {
                super.onSelectionChanged(itemView, adapterPosition, selectedItemCount)
                if (actionMode != null)
                    updateActionModeTitle()
            }

            override fun onPlayClick(itemView: View, adapterPosition: Int, launchPosition: Int) {
                super.onPlayClick(itemView, adapterPosition, launchPosition)
                // The player opens only when the banner signals its end, at launchPosition rather
                // than adapterPosition.
                BannerHelper.from(itemView).onEnd(OpenPlayerAction(this@OutCallFragment, launchPosition))
            }

            override fun onFavoriteClick(itemView: View, adapterPosition: Int) {
                super.onFavoriteClick(itemView, adapterPosition)
                // Set before sending, so this fragment's own onAction just redraws rows while
                // other instances reload.
                favoriteChanged = true
                broadcastSender.sendBroadcast("ACTION_UPDATE_FAVORITE")
            }

            override fun onDetailsClick(itemView: View?, adapterPosition: Int) {
                super.onDetailsClick(itemView, adapterPosition)
                // Clearing favoriteChanged too means a pending favourite flag cannot outlive this
                // broadcast.
                fragmentUpdated = true
                favoriteChanged = false
                broadcastSender.sendBroadcast("ACTION_UPDATE_FRAGMENT")
            }
        })
        scheduleUpdate()
    }

    /**
     * It switches only when the current state disagrees. With records present and the list GONE,
     * the list shows and the empty view hides. If the list is INVISIBLE, neither branch runs.
     */
    private fun updateEmptyView() {
        if (adapter.hasRecords()) {
            if (mRecyclerView.visibility == GONE) {
                mRecyclerView.visibility = VISIBLE
                mNoRecsContainer.visibility = GONE
            }
        } else if (mRecyclerView.visibility == VISIBLE) {
            mRecyclerView.visibility = GONE
            mNoRecsContainer.visibility = VISIBLE
        }
    }

    /**
     * Deferred by BannerHelper, it launches MediaPlayerActivity with the stored index, using the
     * fragment's context at the moment it runs.
     */
    private class OpenPlayerAction(val fragment: OutCallFragment, val index: Int) : () -> Unit {
        override fun invoke() {
            ActivityLauncher.launch(fragment.requireContext(),
                    MediaPlayerActivity::class.java, index)
        }
    }

    private fun scheduleUpdate() {
        // Posting waits for the view's message queue. With no view, the safe call skips the check
        // entirely.
        view?.post { checkPermissionAndLoad() }
    }

    private fun checkPermissionAndLoad() {
        // Below Android M, permissions are granted at install time, so records load without a
        // runtime check.
        if (SDK_INT < Build.VERSION_CODES.M) {
            loadRecords()
            return
        }
        if (helper.arePermissionsGranted())
            loadRecords()
        else {
            mProgressBar.visibility = GONE
            mPermissionContainer.visibility = VISIBLE
            mPermissionLabel.text = ResourceResolver.resolveString(requireContext(), R.string.permission_denied_label)
            val appName = ResourceResolver.resolveString(requireContext(), R.string.app_name)
            // The app name fills the placeholder in the denial text.
            mPermissionText.text = String.format(ResourceResolver.resolveString(requireContext(), R.string.permission_denied_text),
                    appName)
            mPermissionOkayAccept.text = ResourceResolver.resolveString(requireContext(), R.string.okay_accept)
            mPermissionOkayAccept.setOnClickListener { requestStoragePermission(it) }
        }
    }

    private fun requestStoragePermission(view: View) {
        mPermissionContainer.visibility = GONE
        mProgressBar.visibility = VISIBLE
        // Only the first permission in the list is requested, and code 1101 is the one
        // onRequestPermissionsResult accepts.
        requestPermissions(arrayOf(PermissionList.create(requireContext()).permissions[0].permission),
                1101)
    }

    private fun clearActionMode() {
        actionMode = null
        adapter.clearSelection()
    }

    private fun toggleSelection(position: Int) {
        adapter.startSelection(position, 0)
        // startActionMode calls onCreateActionMode, which sets actionMenu before the title update
        // reads it. If a mode already exists, finish runs onDestroyActionMode, which nulls
        // actionMode, so the title update then does nothing.
        if (null == actionMode)
            actionMode = requireActivity().startActionMode(this)
        else
            actionMode!!.finish()
        updateActionModeTitle()
    }

    private fun updateActionModeTitle() {
        if (actionMode != null) {
            val totalCount = adapter.itemCount
            val count = adapter.getSelectedRecords().size
            // With 3 selected the title is "3 " plus the selected label. With none selected, the
            // non_label string replaces the number.
            val selectedCount = if (count > 0) count.toString() else ResourceResolver.resolveString(requireContext(), R.string.non_label)
            val title = "$selectedCount ${ResourceResolver.resolveString(requireContext(), R.string.selected_label)}"
            actionMode?.title = title
            // With 5 rows and 5 selected, select-all shows the selected check. With 4 selected it
            // shows the normal one. With 1 or 0 rows the item is hidden.
            if (totalCount > 1) {
                if (count == totalCount)
                    actionMenu!!.findItem(R.id.action_select_all).setIcon(R.drawable.ic_check_mark_selected)
                else
                    actionMenu!!.findItem(R.id.action_select_all).setIcon(R.drawable.ic_check_mark_normal)
            } else {
                actionMenu!!.findItem(R.id.action_select_all).isVisible = false
            }
        }
    }

    /**
     * Used as the lazy initializer for the box field.
     */
    private object BoxStoreFactory : () -> Box<CallRecord> {
        override fun invoke(): Box<CallRecord> {
            val boxStoreProvider = DataStore.getBoxStore()
            return boxStoreProvider.boxFor(CallRecord::class.java)
        }
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The menu reference is kept so updateActionModeTitle can change the select-all item.
        mode!!.menuInflater.inflate(R.menu.records_action_menu, menu)
        actionMenu = menu
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false reports that the menu was not changed here.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_select_all -> {
                adapter.toggleSelectAll()
                updateActionModeTitle()
            }
            R.id.action_delete -> {
                // The selection is captured at click time, and confirming deletes exactly that
                // list.
                val records = adapter.getSelectedRecords()
                // With nothing selected, a short toast is shown instead of the dialog.
                if (records.size >= 1)
                    showConfirmDialog(requireContext(), object : DialogAction {
                        override fun onConfirm() {
                            super.onConfirm()
                            adapter.deleteRecords(records)
                        }

                        override fun onCancel() {
                            super.onCancel()
                        }
                    }, R.string.note_label, R.string.note_delete_records_msg)
                else
                    Toast.makeText(requireContext(), ResourceResolver.resolveString(requireContext(),
                            R.string.select_at_least_one_item), 0).show()
            }
        }
        // Every click reports false, whichever item it was.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Nulling actionMode here makes toggleSelection start a fresh mode on the next selection.
        clearActionMode()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Records load only when the code is 1101, results are non-empty and the first is granted.
        // Any other outcome shows a long toast and restores the prompt.
        if (requestCode == 1101 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mProgressBar.visibility = VISIBLE
            loadRecords()
        } else {
            Toast.makeText(requireContext(), ResourceResolver.resolveString(requireContext(),
                    R.string.all_permissions_denied), 1).show()
            mPermissionContainer.visibility = VISIBLE
            mProgressBar.visibility = GONE
        }
    }
}
