/*
 * Shows the favourite call records in a RecyclerView, reading them from an ObjectBox box on a
 * BackgroundTask, but only once the needed permissions are granted; until then it shows a
 * permission prompt. setupRecycler wires the adapter's record listener and calls
 * schedulePermissionCheck, which calls loadRecords, whose result fills the adapter and switches
 * between the list and the empty view. Changes made in this list are broadcast under two action
 * strings that the fragment also listens for. The favoriteChanged and fragmentChanged flags mark
 * its own broadcasts so they skip a full reload. A long click starts an action mode for deleting
 * many records or selecting all of them.
 */
package com.garlevan.callrecorder.ui.fragments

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
import com.garlevan.callrecorder.ui.activities.MediaPlayerActivity
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo

import unnamed.ActivityLauncher
import unnamed.AppConfig
import unnamed.BackgroundTask
import unnamed.BroadcastListener
import unnamed.ClickHandler
import unnamed.ColorUtils
import unnamed.DataStore
import unnamed.DialogAction
import io.objectbox.Box
import unnamed.LocalBroadcaster
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.RecordActionListener
import unnamed.ResourceResolver
import unnamed.TaskCallback
import unnamed.ToastUtils
import unnamed.UiUtils
import unnamed.showConfirmDialog

/**
 * Serves as the ActionMode.Callback for its own selection mode and as the BroadcastListener that
 * changeListener calls back.
 */
class FavoritesFragment : Fragment(), ActionMode.Callback, BroadcastListener {

    @BindView(R.id.mProgressBar)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.mRecyclerView)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.mNoRecsContainer)
    lateinit var mNoRecsContainer: View

    @BindView(R.id.mNoRecsIcon)
    lateinit var mNoRecsIcon: ImageView

    @BindView(R.id.mNoRecsText)
    lateinit var mNoRecsText: TextView

    @BindView(R.id.mPermissionContainer)
    lateinit var mPermissionContainer: View

    @BindView(R.id.mPermissionLabel)
    lateinit var mPermissionLabel: TextView

    @BindView(R.id.mPermissionText)
    lateinit var mPermissionText: TextView

    @BindView(R.id.mPermissionOkayAccept)
    lateinit var mPermissionOkayAccept: TextView

    /**
     * Assigned in onCreateActionMode; updateSelectionTitle dereferences it with !!, so it relies
     * on the action menu having been created first.
     */
    private var actionMenu: Menu? = null
    /**
     * Non-null only while selection mode is active; endSelection clears it when the mode is
     * destroyed.
     */
    private var actionMode: ActionMode? = null
    /**
     * Holds the size of the most recent query result.
     */
    private var recordCount: Int = 0

    // Set when this fragment sent the broadcast itself, so a full reload can be skipped
    private var favoriteChanged: Boolean = false
    /**
     * Set by onRecordChanged just before it sends ACTION_UPDATE_FRAGMENT, so the matching receipt
     * only refreshes the empty view.
     */
    private var fragmentChanged: Boolean = false

    /**
     * Created on first access; requireContext throws if the fragment is not attached at that
     * moment.
     */
    private val adapter: CallRecordAdapter by lazy {
        CallRecordAdapter(requireContext())
    }
    private val permissionHelper: PermissionHelper<Any> by lazy {
        PermissionHelper.create(requireContext())
    }
    private val changeListener: LocalBroadcaster.ReceiverBuilder by lazy {
        LocalBroadcaster(requireContext()).ReceiverBuilder()
    }
    /**
     * A separate LocalBroadcaster from changeListener: this one sends and changeListener receives.
     */
    private val selectionListener: LocalBroadcaster.Broadcaster by lazy {
        LocalBroadcaster(requireContext()).Broadcaster()
    }
    /**
     * Only used after setupRecycler has confirmed that DataStore.isReady is true.
     */
    private val recordBox: Box<CallRecord> by lazy {
        DataStore.getBoxStore().boxFor(CallRecord::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These strings must match the ones sent from the record listener and dispatched in
        // onActionReceived.
        changeListener.setActions(
            "ACTION_UPDATE_FRAGMENT",
            "ACTION_UPDATE_FAVORITE"
        )

        // arePermissionsGranted checks against these models, and onPermissionRequestClicked
        // requests the first of them.
        permissionHelper.withPermissionModels(PermissionList.create(requireContext()).permissions)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment_calls,
            container,
            false
        )
        // Fills the lateinit views, so nothing may touch them before this bind.
        ButterKnife.bind(this, v)
        // Receiving starts only after binding, because both handlers update bound views.
        changeListener.register(this)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.deepChangeTextColor(requireContext(), view, AppConfig.getColor())
        setupRecycler()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, matching the single permission that
        // onPermissionRequestClicked requests under the same code 1101. For example, [GRANTED]
        // loads the records, while an empty array from a cancelled request takes the denied
        // branch.
        if (requestCode == 1101 &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            mProgressBar.visibility = View.VISIBLE
            loadRecords()
        } else {
            ToastUtils.make(requireContext(),
                ResourceResolver.resolveString(requireContext(), R.string.all_permissions_denied),
                Toast.LENGTH_LONG).show()

            // Brings back the prompt that onPermissionRequestClicked hid, so the user can ask
            // again.
            mPermissionContainer.visibility = View.VISIBLE
            mProgressBar.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        changeListener.unregister()
    }

    override fun onActionReceived(extra: String?) {
        // Broadcasts can arrive while the fragment is detached, and the handlers call
        // requireContext, which would throw.
        if (isAdded) {
            when (extra) {
                "ACTION_UPDATE_FRAGMENT" -> {
                    // Trace: onRecordChanged sets fragmentChanged to true and sends the broadcast;
                    // on receipt the flag is true, so it is reset and only the empty view is
                    // refreshed. The same action sent from elsewhere finds the flag false and
                    // reloads through the permission check.
                    if (!fragmentChanged) {
                        schedulePermissionCheck()
                    } else {
                        fragmentChanged = false
                        refreshEmptyView()
                    }
                }
                "ACTION_UPDATE_FAVORITE" -> {
                    // Same pattern for favourites. A self-sent change only redraws the rows, while
                    // an outside change reloads the whole query.
                    if (!favoriteChanged) {
                        schedulePermissionCheck()
                    } else {
                        favoriteChanged = false
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun setupRecycler() {
        // The empty state shows favourite-specific text and icon.
        mNoRecsText.text = ResourceResolver.resolveString(requireContext(), R.string.no_rec_fav)
        mNoRecsIcon.setImageDrawable(ColorUtils.getDrawable(requireContext(), R.drawable.ic_unfavorite_50dp))

        // If the store is not ready, the app is restarted instead of touching recordBox.
        if (DataStore.isReady()) {
            mRecyclerView.adapter = adapter

            adapter.setRecordListener(object : RecordActionListener {
                override fun onFavoriteClick(layout: View?, position: Int) {
                    super.onFavoriteClick(layout, position)
                    // The flag must be set before sending so the receipt can recognise this
                    // fragment's own broadcast.
                    favoriteChanged = true
                    selectionListener.sendBroadcast("ACTION_UPDATE_FAVORITE")
                }

                override fun onItemLongClick(layout: View?, position: Int) {
                    super.onItemLongClick(layout, position)
                    startSelection(position)
                }

                override fun onItemClick(layout: View?, position: Int, resId: Int) {
                    super.onItemClick(layout, position, resId)
                    // Opens the player through ClickHandler, passing the clicked record's resId as
                    // the bundle value.
                    ClickHandler.of(layout).onClick {
                        ActivityLauncher.startActivityBundle(
                            requireContext(),
                            MediaPlayerActivity::class.java,
                            resId
                        )
                    }
                }

                override fun onSelectionFinished() {
                    super.onSelectionFinished()
                    // Finishing the mode leads to onDestroyActionMode, which calls endSelection
                    // and clears the adapter's selection.
                    actionMode?.finish()
                }

                override fun onRecordChanged(layout: View?, position: Int) {
                    super.onRecordChanged(layout, position)
                    // Clears the favourite flag and marks the next ACTION_UPDATE_FRAGMENT receipt
                    // as self-sent.
                    favoriteChanged = false
                    fragmentChanged = true
                    selectionListener.sendBroadcast("ACTION_UPDATE_FRAGMENT")
                }

                override fun onSelectionChanged(layout: View?, position: Int, resId: Int) {
                    super.onSelectionChanged(layout, position, resId)
                    // Titles exist only inside an action mode, so outside one there is nothing to
                    // update.
                    if (actionMode != null) {
                        updateSelectionTitle()
                    }
                }
            })
            // Initial load; it goes through the permission check rather than calling loadRecords
            // directly.
            schedulePermissionCheck()
        } else {
            UiUtils.restartApp(activity)
        }
    }

    private fun refreshEmptyView() {
        // Visibility changes only on a transition. For example, records present with the list GONE
        // shows the list and hides the empty container; if the list is already VISIBLE nothing
        // changes.
        if (adapter.hasRecords()) {
            if (mRecyclerView.visibility == View.GONE) {
                mRecyclerView.visibility = View.VISIBLE
                mNoRecsContainer.visibility = View.GONE
            }
        } else if (mRecyclerView.visibility == View.VISIBLE) {
            mRecyclerView.visibility = View.GONE
            mNoRecsContainer.visibility = View.VISIBLE
        }
    }

    private fun loadRecords() {
        // onStart shows progress and empties the rows. doInBackground selects records whose isFav
        // is true, ordered by timestamp (ObjectBox orders ascending by default). onResult then
        // fills the adapter.
        BackgroundTask(object : TaskCallback<List<CallRecord>> {
            override fun onStart() {
                super.onStart()
                mProgressBar.visibility = View.VISIBLE
                adapter.clearRecords()
            }

            override fun doInBackground(): List<CallRecord> {
                return recordBox.query()
                    .equal(CallRecordEntityInfo.isFavProperty, true)
                    .order(CallRecordEntityInfo.timestampProperty)
                    .build()
                    .find()
            }

            override fun onResult(result: List<CallRecord>) {
                // Emptied again here: loads can overlap, and each result replaces the rows.
                adapter.clearRecords()
                adapter.addExistingRecords(result)
                recordCount = result.size
                mProgressBar.visibility = View.GONE
                refreshEmptyView()
            }

        }).start()
    }

    private fun onPermissionRequestClicked() {
        // Swaps the prompt for the progress bar until onRequestPermissionsResult decides what
        // comes next.
        mPermissionContainer.visibility = View.GONE
        mProgressBar.visibility = View.VISIBLE

        // Requests only the first permission of the list, under the code that
        // onRequestPermissionsResult checks.
        requestPermissions(arrayOf(PermissionList.create(requireContext()).permissions[0].permission), 1101)
    }

    private fun schedulePermissionCheck() {
        // Posting defers the work to the view's queue; if the view is already null, nothing runs.
        view?.post {
            // Below Android M, permissions are granted at install time, so the records load
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.arePermissionsGranted()) {
                    loadRecords()
                } else {
                    mProgressBar.visibility = View.GONE
                    mPermissionContainer.visibility = View.VISIBLE

                    mPermissionLabel.text = ResourceResolver.resolveString(
                        requireContext(),
                        R.string.permission_denied_label
                    )

                    // The app name is substituted into the formatted denial text.
                    mPermissionText.text =
                        ResourceResolver.resolveString(
                            requireContext(),
                            R.string.permission_denied_text
                        ).format(
                            ResourceResolver.resolveString(
                                requireContext(),
                                R.string.app_name
                            )
                        )

                    mPermissionOkayAccept.text = ResourceResolver.resolveString(
                        requireContext(),
                        R.string.okay_accept
                    )

                    // The listener is attached again each time the prompt is shown.
                    mPermissionOkayAccept.setOnClickListener {
                        onPermissionRequestClicked()
                    }
                }
            } else {
                loadRecords()
            }
        }
    }

    private fun updateSelectionTitle() {
        if (actionMode != null) {
            val totalRecords = adapter.getRecordCount()
            val selectedRecordSize = adapter.getSelectedRecords().size

            // For example, 3 selected gives "3 " followed by the selected label, and 0 selected
            // gives the non_label string in place of the number.
            val selectedLabel =
                (if (selectedRecordSize > 0) selectedRecordSize else
                    ResourceResolver.resolveString(requireContext(),
                        R.string.non_label)
                ).toString() + " " + ResourceResolver.resolveString(requireContext(),
                    R.string.selected_label
                )
            actionMode?.title = selectedLabel

            // Select-all icon: with 5 records and 5 selected, the checked icon shows; with 4
            // selected, the normal icon shows; with 1 or no records, the item is hidden.
            if (totalRecords > 1) {
                if (selectedRecordSize == totalRecords) {
                    actionMenu!!.findItem(R.id.action_select_all)
                        .setIcon(R.drawable.ic_check_mark_selected)
                } else {
                    actionMenu!!.findItem(R.id.action_select_all)
                        .setIcon(R.drawable.ic_check_mark_normal)
                }
            } else actionMenu!!.findItem(R.id.action_select_all).isVisible = false
        }
    }

    private fun startSelection(position: Int) {
        // The adapter's selection starts before the mode exists, so the first title already counts
        // this row.
        adapter.startSelection(position, 0)
        if (actionMode == null) {
            // Passing this makes the fragment the callback, so onCreateActionMode supplies
            // actionMenu, which updateSelectionTitle reads.
            actionMode = requireActivity().startActionMode(this)
        } else {
            actionMode?.finish()
        }
        updateSelectionTitle()
    }

    private fun endSelection() {
        // Runs whenever the mode ends, whether the user closed it, onSelectionFinished finished
        // it, or startSelection finished it.
        actionMode = null
        adapter.clearSelection()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The delete and select-all items handled in onActionItemClicked come from this menu.
        mode!!.menuInflater.inflate(
            R.menu.records_action_menu,
            menu
        )
        actionMenu = menu
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false reports that the menu was not changed.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        endSelection()
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_delete -> {
                // The list is captured now; onConfirm deletes exactly these records, even if the
                // selection changes while the dialog is open.
                val selectedRecords = adapter.getSelectedRecords()
                if (selectedRecords.size >= 1) {
                    showConfirmDialog(requireContext(), object : DialogAction {
                        override fun onConfirm() {
                            super.onConfirm()
                            adapter.deleteRecords(selectedRecords)
                        }
                    }, R.string.note_label, R.string.note_delete_records_msg)
                } else {
                    ToastUtils.make(
                        requireContext(),
                        ResourceResolver.resolveString(requireContext(),
                            R.string.select_at_least_one_item
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            R.id.action_select_all -> {
                // The title and select-all icon are refreshed after toggling so they reflect the
                // new count.
                adapter.toggleSelectAll()
                updateSelectionTitle()
            }
        }
        // Returns false for every item, handled or not.
        return false
    }
}
