/*
 * Shows the stored call records, newest first, in a RecyclerView, with a permission prompt when
 * permissions are missing and an empty-state view when there are no records. onCreate sets the
 * broadcast actions and permission models. onCreateView binds the views and registers for
 * broadcasts. onViewCreated then calls setupList, which attaches the adapter and listener and
 * schedules refreshPermissionState; that either loads records in the background or shows the
 * prompt. A selection started in the adapter opens an ActionMode for selecting and deleting
 * records. Row actions send local broadcasts, and the favoriteChanged and fragmentUpdateNeeded
 * flags let onBroadcast answer a broadcast that follows this fragment's own change with a light
 * update instead of a full reload.
 */
package com.garlevan.callrecorder.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo
import io.objectbox.Box
import unnamed.AppConfig
import unnamed.BackgroundTask
import unnamed.BannerHelper
import unnamed.BroadcastListener
import unnamed.ColorUtils
import unnamed.DialogAction
import unnamed.LocalBroadcaster
import unnamed.Logger
import unnamed.DataStore
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.RecordActionListener
import unnamed.ResourceResolver
import unnamed.TaskCallback
import unnamed.ToastUtils
import unnamed.UiUtils
import unnamed.showConfirmDialog

class AllCallFragment : Fragment(), ActionMode.Callback, BroadcastListener {

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.loading_progress_bar)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.tv_no_permission_label)
    lateinit var mPermissionLabel: TextView

    @BindView(R.id.tv_no_permission_text)
    lateinit var mPermissionText: TextView

    @BindView(R.id.tv_no_permission_agree)
    lateinit var mPermissionOkayAccept: TextView

    @BindView(R.id.iv_no_recs_icon)
    lateinit var mNoRecsIcon: ImageView

    @BindView(R.id.tv_no_recs_text)
    lateinit var mNoRecsText: TextView

    @BindView(R.id.no_recs_container)
    lateinit var mNoRecsContainer: View

    @BindView(R.id.no_permission_container)
    lateinit var mPermissionContainer: View

    /**
     * Non-null only while a selection ActionMode is open: set in startSelection, cleared through
     * onDestroyActionMode and clearActionMode.
     */
    var actionMode: ActionMode? = null
    /**
     * Set in onCreateActionMode and dereferenced with !! in updateSelectionTitle, which runs only
     * while actionMode is non-null.
     */
    var actionMenu: Menu? = null
    var recordCount = 0

    /**
     * Set just before this fragment broadcasts a favorite change, so the resulting
     * ACTION_UPDATE_FAVORITE only redraws rows instead of reloading.
     */
    var favoriteChanged = false
    /**
     * Set by onItemClick before ACTION_UPDATE_FRAGMENT is sent, so that broadcast only rechecks
     * the empty state.
     */
    var fragmentUpdateNeeded = false

    /** Adapter constructed lazily; attached to mRecyclerView in setupList. */
    val recordAdapter: CallRecordAdapter by lazy { CallRecordAdapter(requireContext()) }

    /**
     * Its permission models are supplied in onCreate, before refreshPermissionState asks
     * hasAllPermissions.
     */
    val permissionManager: PermissionHelper<Any?> by lazy {
        PermissionHelper.factory.create(requireContext())
    }

    /** Receives update broadcasts; actions are set in onCreate, registered in onCreateView and unregistered in onDestroy. */
    val updateBus: LocalBroadcaster.ReceiverBuilder by lazy {
        LocalBroadcaster(requireContext()).ReceiverBuilder()
    }

    /**
     * Sends both update actions from the row listener in setupList.
     */
    val favoriteBus: LocalBroadcaster.Broadcaster by lazy {
        LocalBroadcaster(requireContext()).Broadcaster()
    }

    /** Box holding the stored call records. */
    val recordStore: Box<CallRecord> by lazy { RecordBoxProvider.invoke() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_calls, container, false)
        ButterKnife.bind(this, view)
        // Registered only after binding, because onBroadcast can touch the bound views.
        updateBus.register(this)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        updateBus.unregister()
    }

    override fun onBroadcast(action: String) {
        // A detached fragment has no context, and requireContext would throw during a refresh.
        if (!isAdded) return
        when (action) {
            "ACTION_UPDATE_FRAGMENT" -> {
                // With the flag false, the broadcast came from elsewhere and a full permission
                // check plus reload is queued; with it true, the flag is consumed and only the
                // empty state is rechecked.
                if (!fragmentUpdateNeeded) scheduleRefresh() else {
                    fragmentUpdateNeeded = false
                    updateEmptyState()
                }
            }
            "ACTION_UPDATE_FAVORITE" -> {
                // Same pattern: a favorite toggled here needs only a redraw, while any other
                // favorite change triggers a full reload.
                if (!favoriteChanged) scheduleRefresh() else {
                    favoriteChanged = false
                    recordAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Changes visibility only on a mismatch: records present while the list is GONE shows the
     * list, and no records while it is VISIBLE shows the empty view; the other two cases leave
     * views as they are.
     */
    fun updateEmptyState() {
        when {
            recordAdapter.hasRecords() -> {
                if (mRecyclerView.visibility == View.GONE) {
                    mRecyclerView.visibility = View.VISIBLE
                    mNoRecsContainer.visibility = View.GONE
                }
            }
            mRecyclerView.visibility == View.VISIBLE -> {
                mRecyclerView.visibility = View.GONE
                mNoRecsContainer.visibility = View.VISIBLE
            }
        }
    }

    // Loads all records, newest first, off the main thread
    fun loadRecords() {
        BackgroundTask(object : TaskCallback<List<CallRecord>> {
            override fun onResult(result: List<CallRecord>) {
                // Emptied again here: loads can overlap, and each result replaces the rows.
                recordAdapter.clearRecords()
                recordAdapter.addExistingRecords(result)
                Logger.instance.logDebug("ASYNC_THREAD_FINISH", result.size.toString())
                recordCount = result.size
                mProgressBar.visibility = View.GONE
                updateEmptyState()
            }

            override fun doInBackground(): List<CallRecord> {
                // Sorting descending on timestampProperty puts the newest call first; find returns
                // every match, so an empty box yields an empty list and the empty view.
                return recordStore.query().orderDesc(CallRecordEntityInfo.timestampProperty).build().find()
            }

            override fun onStart() {
                super.onStart()
                mProgressBar.visibility = View.VISIBLE
                // Cleared before the query so stale rows do not stay on screen while loading.
                recordAdapter.clearRecords()
            }
        }).start()
    }

    /**
     * With 3 of 10 selected, the title is "3" plus the selected label; with none, the non_label
     * text replaces the number. The select-all icon shows the selected state only when every
     * record is selected, and the item is hidden when there is at most one record.
     */
    fun updateSelectionTitle() {
        if (actionMode != null) {
            val totalRecords = recordAdapter.getRecordCount()
            val selectedCount = recordAdapter.getSelectedRecords().size
            val selectedLabel = if (selectedCount > 0) "$selectedCount" else ResourceResolver.resolveString(requireContext(), R.string.non_label)
            val selectedText = "$selectedLabel ${ResourceResolver.resolveString(requireContext(), R.string.selected_label)}"
            actionMode?.title = selectedText
            if (totalRecords > 1) {
                if (selectedCount == totalRecords) {
                    actionMenu!!.findItem(R.id.action_select_all).setIcon(R.drawable.ic_check_mark_selected)
                } else {
                    actionMenu!!.findItem(R.id.action_select_all).setIcon(R.drawable.ic_check_mark_normal)
                }
            } else {
                actionMenu!!.findItem(R.id.action_select_all).isVisible = false
            }
        }
    }

    fun startSelection(index: Int) {
        // The adapter marks the row first so the title below counts it.
        recordAdapter.startSelection(index, 0)
        if (actionMode == null) {
            // startActionMode calls onCreateActionMode, which sets actionMenu before
            // updateSelectionTitle uses it.
            actionMode = requireActivity().startActionMode(this)
        } else {
            // Finishing an already open mode leads to onDestroyActionMode, which clears the
            // selection and nulls actionMode, so the title update that follows does nothing.
            actionMode!!.finish()
        }
        updateSelectionTitle()
    }

    fun clearActionMode() {
        actionMode = null
        recordAdapter.clearSelection()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.records_action_menu, menu)
        actionMenu = menu
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu was not changed here.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                val selectedRecords = recordAdapter.getSelectedRecords()
                // The selection is captured now, and deletion runs only if the dialog is
                // confirmed; with nothing selected, a toast is shown instead.
                if (selectedRecords.size >= 1) {
                    showConfirmDialog(requireContext(), object : DialogAction {
                        override fun onConfirm() {
                            super.onConfirm()
                            recordAdapter.deleteRecords(selectedRecords)
                        }
                    }, R.string.note_label, R.string.note_delete_records_msg)
                    // Returning false keeps the ActionMode open while the dialog is up.
                    return false
                }
                ToastUtils.create(requireContext(), ResourceResolver.resolveString(requireContext(), R.string.select_at_least_one_item), Toast.LENGTH_SHORT).show()
            }
            R.id.action_select_all -> {
                recordAdapter.toggleSelectAll()
                updateSelectionTitle()
            }
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        clearActionMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Actions must be set here, before onCreateView registers the receiver.
        updateBus.setActions("ACTION_UPDATE_FRAGMENT", "ACTION_UPDATE_FAVORITE")
        permissionManager.withPermissionModels(PermissionList.Factory.create(requireContext()).permissions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recolors all text under the inflated view to the configured color.
        AppUtils.deepChangeTextColor(requireContext(), view, AppConfig.getTextColor())
        setupList()
    }

    fun setupList() {
        mNoRecsText.text = ResourceResolver.resolveString(requireContext(), R.string.no_rec)
        mNoRecsIcon.setImageDrawable(
            ColorUtils.getDrawable(requireContext(), R.drawable.ic_calls_empty)
        )
        // RecordBoxProvider needs DataStore ready, so when it is not, the app is restarted instead
        // of loading.
        if (DataStore.isReady()) {
            mRecyclerView.adapter = recordAdapter
            recordAdapter.setRecordListener(object : RecordActionListener {
                override fun onFavoriteClick(view: View, recordId: Int) {
                    super.onFavoriteClick(view, recordId)
                    // The flag must be set before sending so the receiving onBroadcast sees it.
                    favoriteChanged = true
                    favoriteBus.sendBroadcast("ACTION_UPDATE_FAVORITE")
                }

                override fun onItemOpen(view: View, index: Int, recordId: Int) {
                    super.onItemOpen(view, index, recordId)
                    // The player is not launched directly; OpenRecordingAction is handed to
                    // BannerHelper.forView(view).runAfter, which decides when to invoke it.
                    BannerHelper.forView(view).runAfter(OpenRecordingAction(this@AllCallFragment, recordId))
                }

                override fun onSelectionStarted(view: View, index: Int) {
                    super.onSelectionStarted(view, index)
                    this@AllCallFragment.startSelection(index)
                }

                override fun onItemClick(view: View?, index: Int) {
                    super.onItemClick(view, index)
                    // Clearing favoriteChanged means a later favorite broadcast from elsewhere
                    // still triggers a reload.
                    favoriteChanged = false
                    fragmentUpdateNeeded = true
                    favoriteBus.sendBroadcast("ACTION_UPDATE_FRAGMENT")
                }

                override fun onSelectionChanged(v: View, position: Int, size: Int) {
                    super.onSelectionChanged(v, position, size)
                    // Selection changes outside an ActionMode leave the title alone.
                    actionMode?.let { updateSelectionTitle() }
                }

                override fun onSelectionEnded() {
                    super.onSelectionEnded()
                    // finish ends up in onDestroyActionMode, which clears the adapter selection.
                    actionMode?.finish()
                }
            })
            scheduleRefresh()
        } else {
            UiUtils.restartApp(activity)
        }
    }

    fun scheduleRefresh() {
        // Posting waits until the view's queue runs; with no view, view is null and the refresh is
        // dropped.
        view?.post { refreshPermissionState() }
    }

    // Loads the records when permissions are granted, otherwise shows the permission prompt
    fun refreshPermissionState() {
        // Below API 23 permissions are granted at install, so records load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionManager.hasAllPermissions()) {
                loadRecords()
            } else {
                mProgressBar.visibility = View.GONE
                mPermissionContainer.visibility = View.VISIBLE
                mPermissionLabel.text = ResourceResolver.resolveString(requireContext(), R.string.permission_denied_label)
                // The app name is inserted into the permission_denied_text format.
                mPermissionText.text = String.format(ResourceResolver.resolveString(requireContext(), R.string.permission_denied_text), ResourceResolver.resolveString(requireContext(), R.string.app_name))
                mPermissionOkayAccept.text = ResourceResolver.resolveString(requireContext(), R.string.okay_accept)
                mPermissionOkayAccept.setOnClickListener { onGrantPermissionClicked(it) }
            }
        } else {
            loadRecords()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // 1101 matches the request in onGrantPermissionClicked, and only the first result is
        // checked because only one permission is requested. A different code, an empty result, or
        // a denial shows the toast and the prompt again.
        if (requestCode == 1101 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mProgressBar.visibility = View.VISIBLE
            loadRecords()
        } else {
            ToastUtils.create(requireContext(), ResourceResolver.resolveString(requireContext(), R.string.all_permissions_denied), Toast.LENGTH_LONG).show()
            mPermissionContainer.visibility = View.VISIBLE
            mProgressBar.visibility = View.GONE
        }
    }

    fun onGrantPermissionClicked(v: View) {
        // The prompt is hidden and the progress bar shown while the system dialog is open;
        // onRequestPermissionsResult restores one of them.
        mPermissionContainer.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE
        requestPermissions(arrayOf(PermissionList.create(requireContext()).permissions[0].permission), 1101)
    }
}
