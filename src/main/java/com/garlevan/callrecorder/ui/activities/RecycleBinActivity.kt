/*
 * Shows call records from the recycle bin, which are stored in an ObjectBox box, and lets the user
 * restore or permanently delete them through a selection action mode. The screen also carries
 * banner, interstitial and reward-video ads. onCreate binds the views, registers a local broadcast
 * receiver and builds the adapter. Once storage permission is held, it loads records on an
 * AsyncTask that also purges entries whose audio file has vanished. Selection state lives in the
 * adapter, and the activity keeps actionMode, its menu and the title in step with it through the
 * adapter's listener callbacks. Going back shows an interstitial, and the activity closes from
 * that ad's callbacks.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.adapter.CallRecycleBinAdapter
import com.garlevan.callrecorder.ui.model.CallRecycleBin
import com.garlevan.callrecorder.ui.model.CallRecycleBinEntityInfo
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.MaterialSearchView
import java.io.File
import unnamed.BroadcastListener
import androidx.appcompat.view.ActionMode
import unnamed.ActivityLauncher
import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BannerAdCallback
import unnamed.BannerHelper
import io.objectbox.Box
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.DialogAction
import androidx.core.content.ContextCompat
import unnamed.RecordActionListener
import unnamed.LocalBroadcaster
import unnamed.DataStore
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.UiUtils
import unnamed.showBottomSheet
import unnamed.showConfirmDialog

/**
 * Acts as its own ActionMode.Callback for multi-select, as the BroadcastListener for its
 * registered actions, and as the search view's query listener.
 */
class RecycleBinActivity : BaseActivity(), ActionMode.Callback, BroadcastListener, MaterialSearchView.QueryListener {

    @BindView(R.id.toolbar)
    lateinit var mToolbar: CenteredToolbar
    @BindView(R.id.search_view)
    lateinit var mSearchView: MaterialSearchView
    @BindView(R.id.loading_progress_bar)
    lateinit var mPbLoading: ProgressBar
    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.banner_ad_view)
    lateinit var mBannerView: FrameLayout
    @BindView(R.id.no_recs_container)
    lateinit var mNoRecsContainer: View
    @BindView(R.id.iv_no_recs_icon)
    lateinit var mNoRecsIcon: ImageView
    @BindView(R.id.tv_no_recs_text)
    lateinit var mNoRecsText: TextView
    @BindView(R.id.no_permission_container)
    lateinit var mNoPermissionContainer: View
    @BindView(R.id.tv_no_permission_label)
    lateinit var mNoPermissionLabel: TextView
    @BindView(R.id.tv_no_permission_text)
    lateinit var mNoPermissionText: TextView
    @BindView(R.id.tv_no_permission_agree)
    lateinit var mNoPermissionOkayAccept: TextView

    /**
     * Holds the action-mode menu, not the options menu. It is set only in onCreateActionMode, so
     * updateSelectionTitle may touch it only while an action mode exists.
     */
    private var menu: Menu? = null
    private var adapter: CallRecycleBinAdapter? = null
    private var permissionHelper: PermissionHelper<Any>? = null
    /**
     * Inflated without a parent and used as the action view of the ads menu item. Its first use is
     * the bounce animation in initComponents, which runs before the options menu is built.
     */
    private val animatedAdView: ImageView by lazy {
        (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.animated_ad_view, null) as ImageView
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var eventReceiver: LocalBroadcaster.ReceiverBuilder? = null
    private var eventCallback: LocalBroadcaster.Broadcaster? = null
    private var actionMode: ActionMode? = null
    /**
     * The first access builds the manager and loads an interstitial. That first access is
     * setupAdBanner in onCreate, so later calls in onResume, onPause and back navigation find it
     * ready.
     */
    private val adManager by lazy {
        AdManager.getInstance(getActivity()).apply { loadInterstitial(); initialize() }
    }
    /**
     * Set just before this activity broadcasts ACTION_UPDATE_FRAGMENT itself, so that
     * onActionReceived only refreshes the empty view instead of rebuilding the adapter.
     */
    private var pendingUpdate = false
    /**
     * Assigned on the main thread in onPreExecute, before doInBackground dereferences it.
     */
    private var recordBox: Box<CallRecycleBin>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycle_bin)
        // Must run first: it binds the ButterKnife views and creates permissionHelper and
        // eventCallback, which the later steps use.
        initComponents()
        setupToolbar()
        setupListeners()
        initAdapter()
        setupAdBanner()
    }

    /**
     * An update this activity sent itself (pendingUpdate true) is consumed by refreshing the empty
     * view. One from elsewhere recreates the adapter and reloads every record. Other actions do
     * nothing here.
     */
    override fun onActionReceived(action: String?) {
        when (action) {
            "ACTION_UPDATE_FRAGMENT" -> if (pendingUpdate) {
                pendingUpdate = false
                updateEmptyView()
            } else {
                initAdapter()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // The ads item shows only when ads are enabled, and it displays the bouncing
        // animatedAdView in place of a plain icon.
        menu.findItem(R.id.action_ads).apply {
            isVisible = AdConfig.isEnabled()
            actionView = animatedAdView
        }
        val searchItem = menu.findItem(R.id.action_search)
        searchItem?.isVisible = false
        // The colour here is 0, so tintMenuIcon returns without tinting.
        tintMenuIcon(searchItem, 0x00000000.toInt())
        mSearchView.setMenuItem(searchItem)
        return true
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        // The activity does not close here; closeActivity runs from the interstitial's callbacks.
        showInterstitialAd()
    }

    override fun onResume() {
        super.onResume()
        adManager.resumeIronSource()
    }

    override fun onPause() {
        super.onPause()
        adManager.pauseIronSource()
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.destroy()
        // Unregistering stops broadcasts from reaching a destroyed activity.
        eventReceiver?.unregister()
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode!!.menuInflater.inflate(R.menu.recyclebin_action_menu, menu)
        // Kept so updateSelectionTitle can switch the select-all icon or hide it.
        this.menu = menu
        return true
    }

    /**
     * Nothing in the menu changes between invalidations, so false tells the framework no update
     * was made.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.action_select_all -> {
                adapter?.toggleSelectAll()
                updateSelectionTitle()
            }
            R.id.action_delete_forever -> {
                // The list is captured when the item is clicked, so the confirm dialog deletes
                // exactly the items that were selected at that moment. With nothing selected, the
                // dialog never opens.
                val selected = adapter!!.selectedItems
                if (selected.count() >= 1) {
                    showConfirmDialog(getActivity(), object : DialogAction {
                        override fun onConfirm() {
                            super.onConfirm()
                            adapter?.deleteItems(selected)
                        }
                    }, R.string.warning_label, R.string.delete_forever_records_msg)
                }
            }
            R.id.action_restore -> {
                val selected = adapter!!.selectedItems
                if (selected.count() < 1) {
                    Toast.makeText(getActivity(),
                            getString(R.string.select_at_least_one_item),
                            Toast.LENGTH_SHORT).show()
                } else adapter?.restoreItems(selected)
            }
        }
        // The mode stays open after every action; the adapter's onSelectionCleared callback is
        // what finishes it.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) = clearActionMode()

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1101 is the code sent by onPermissionRequestClick, and only the first result is read.
        // Any other code, an empty result or a denial falls into the branch below, which shows the
        // permission panel again.
        if (requestCode == 1101 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPbLoading.visibility = View.VISIBLE
            loadRecords() // Now we can load all records
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.all_permissions_denied),
                    Toast.LENGTH_LONG).show()
            mNoPermissionContainer.visibility = View.VISIBLE
            mPbLoading.visibility = View.GONE
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Any query other than the empty string opens a separate search screen instead of
        // filtering this list.
        if (query != "") {
            mSearchView.clearFocus()
            Intent(getActivity(), SearchableActivity::class.java).apply {
                putExtra("KEY_EXTRA_QUERY", query)
                startActivity(this)
            }
        }
        return false
    }

    override fun onQueryTextChange(newText: String?)= false

    private fun initComponents() {
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        // Binding has to happen before any annotated view field is read; every line below and
        // every later setup step depends on it.
        ButterKnife.bind(getActivity())
        permissionHelper = PermissionHelper.getInstance(getActivity()).apply {
            withPermissionModels(PermissionList.getInstance(getActivity()).permissions)
        }
        AppUtils.deepChangeTextColor(getActivity(), window.decorView, AppConfig.themeColor())
        mPbLoading.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        val broadcaster = LocalBroadcaster(getActivity())
        eventCallback = broadcaster.Broadcaster()
        eventReceiver = broadcaster.ReceiverBuilder().apply {
            // Both actions are registered, but onActionReceived only reacts to
            // ACTION_UPDATE_FRAGMENT.
            setActions("ACTION_UPDATE_FRAGMENT", "ACTION_UPDATE_FAVORITE")
        }
        eventReceiver?.register(this)
        try {
            // A repeat count of -1 loops the bounce forever. A failure is only printed, so it
            // cannot stop the rest of the setup.
            YoYo.with(Techniques.Bounce).duration(700).repeat(-1).playOn(animatedAdView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(mToolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.recycle_bin_label))
            setHomeAsUpIndicator(ContextCompat.getDrawable(getActivity(), R.drawable.ic_return_arrow))
        }
        AppUtils.deepChangeTextColor(getActivity(), mToolbar, AppConfig.themeColor())
    }

    private fun setupAdBanner() {
        // The banner container's visibility follows the ad callbacks: it appears on load and hides
        // on failure or close.
        adManager.showBanner(mBannerView, object : BannerAdCallback() {
            override fun onAdFailed(error: String?) {
                super.onAdFailed(error)
                mBannerView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                mBannerView.visibility = View.VISIBLE
            }

            override fun onAdClosed() {
                super.onAdClosed()
                mBannerView.visibility = View.GONE
            }
        })
        BannerHelper.show(mBannerView)
    }

    private fun setupListeners() {
        mSearchView.setOnQueryTextListener(this)
        animatedAdView.setOnClickListener { onAdClick(it) }
    }

    private fun onAdClick(view: View) {
        UiUtils.showStarAnimation(getActivity(), view)
        // The delay lets the star animation play before the ad covers the screen.
        mainHandler.postDelayed({ showAdAfterDelay() }, 1000)
    }

    private fun showAdAfterDelay() {
        // For the "fan" provider, an interstitial is shown and the bottom sheet opens from its
        // onNumberReceived callback. Any other provider gets a reward video, and the bottom sheet
        // appears only if that ad fails.
        if (AdConfig.getProvider().equals("fan", ignoreCase = true)) {
            adManager.showInterstitial(getActivity(), false, object : CallEventAdapter() {
                override fun onNumberReceived(number: String?) {
                    super.onNumberReceived(number)
                    showBottomSheet(getActivity())
                }
            })
        } else adManager.showRewardVideo(getActivity(), object : RewardAdCallback() {
            override fun onAdFailed(error: String?) {
                super.onAdFailed(error)
                showBottomSheet(getActivity())
            }
        })
    }

    /**
     * Every call builds a fresh adapter and listener, then runs the permission check and reload,
     * so stale selection state is dropped. When DataStore is not ready, the app is restarted
     * instead.
     */
    private fun initAdapter() {
        mNoRecsText.text = getString(R.string.no_rec)
        mNoRecsIcon.apply {
            setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_calls_empty))
        }
        if (DataStore.isReady()) {
            adapter = CallRecycleBinAdapter(getActivity()).also { adapter ->
                mRecyclerView.adapter = adapter
                adapter.setListener(object : RecordActionListener {
                    override fun onItemClick(view: View, position: Int) {
                        super.onItemClick(view, position)
                        // A tap routes through toggleSelection, which starts or finishes the
                        // action mode.
                        toggleSelection(position)
                    }

                    override fun onItemLongClick(view: View?, position: Int) {
                        super.onItemLongClick(view, position)
                        // The flag has to be set before the broadcast goes out, because this same
                        // activity receives it.
                        pendingUpdate = true
                        eventCallback?.sendBroadcast("ACTION_UPDATE_FRAGMENT")
                    }

                    override fun onItemAnimate(view: View, position: Int, clickPosition: Int) {
                        super.onItemAnimate(view, position, clickPosition)
                        // The player is launched only after the view animation ends, with
                        // clickPosition passed as the start index.
                        BannerHelper.animateView(view).onEnd {
                            ActivityLauncher.start(getActivity(), RecycleBinMediaPlayerActivity::class.java, clickPosition)
                        }
                    }

                    override fun onSelectionCleared() {
                        super.onSelectionCleared()
                        // Finishing the mode calls onDestroyActionMode, which clears actionMode
                        // and resets the adapter's selection.
                        if (actionMode != null) actionMode!!.finish()
                    }

                    override fun onItemRangeChanged(view: View, startPosition: Int, itemCount: Int) {
                        super.onItemRangeChanged(view, startPosition, itemCount)
                        if (actionMode != null) updateSelectionTitle()
                    }
                })
            }
            checkPermissionAndLoad()
        } else UiUtils.restartApp(getActivity())
    }

    private fun checkPermissionAndLoad() {
        // Below Marshmallow there is no runtime permission step, so records load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper!!.arePermissionsGranted()) {
                loadRecords() // Permission is already granted, proceed to load records
            } else {
                mPbLoading.visibility = View.GONE
                mNoPermissionContainer.visibility = View.VISIBLE
                mNoPermissionLabel.text = getString(R.string.permission_denied_label)
                mNoPermissionText.text = String.format(getString(R.string.permission_denied_text), getString(R.string.app_name))
                mNoPermissionOkayAccept.text = getString(R.string.okay_accept)
                // Records stay unloaded until the user taps the accept button and the request
                // result comes back.
                mNoPermissionOkayAccept.setOnClickListener { onPermissionRequestClick(it) }
            }
        } else {
            // For versions prior to Marshmallow, load records directly
            loadRecords()
        }
    }

    private fun onPermissionRequestClick(view: View) {
        mNoPermissionContainer.visibility = View.GONE
        mPbLoading.visibility = View.VISIBLE
        // the storage permission that this Android version grants (audio files from Android 13 on)
        requestPermissions(arrayOf(PermissionList.getInstance(getActivity()).permissions[0].permission), 1101)
    }

    private fun updateSelectionTitle() {
        if (actionMode != null) {
            val all = adapter!!.itemCount
            val count = adapter!!.selectedItems.size
            // For example, 3 selected gives the title "3" followed by the selected label, while 0
            // selected uses the non_label string in place of the number.
            val selectedText = if (count > 0) "$count" else "${
                ResourceResolver.resolveString(getActivity(), R.string.non_label)
            }"
            actionMode?.setTitle("$selectedText ${ResourceResolver.resolveString(getActivity(), R.string.selected_label)}")
            // The select-all icon shows as checked only when every item is selected, for example 5
            // of 5. With one item or none, the select-all item is hidden.
            if (all > 1) {
                val item = menu!!.findItem(R.id.action_select_all)
                if (count == all) item.setIcon(R.drawable.ic_check_mark_selected)
                else item.setIcon(R.drawable.ic_check_mark_normal)
            } else menu!!.findItem(R.id.action_select_all).isVisible = false
        }
    }

    private fun loadRecords() {
        // onPreExecute and onPostExecute run on the main thread and touch views and the adapter.
        // doInBackground only queries and removes box entries.
        object : AsyncTask<String, Void, List<CallRecycleBin>>() {
            override fun onPreExecute() {
                super.onPreExecute()
                recordBox = DataStore.getBoxStore().boxFor(CallRecycleBin::class.java)
                mPbLoading.visibility = View.VISIBLE
                // The old rows are cleared before loading, so a reload never shows duplicates.
                adapter?.clearRecords()
            }

            override fun doInBackground(vararg strings: String?): List<CallRecycleBin> {
                // The query returns records in timestamp order, and the adapter receives them in
                // that order.
                val records = recordBox!!.query()
                        .order(CallRecycleBinEntityInfo.timestampProperty)
                        .build().find()
                // A record whose file no longer exists on disk is removed from the box, so it is
                // dropped for good rather than hidden once. The returned list holds the others.
                val kept = ArrayList<CallRecycleBin>()
                records.forEach {
                    val recordFile = File(it.filePath.toString())
                    if (recordFile.exists())
                        kept.add(it)
                    else recordBox?.remove(it)
                }
                return kept
            }

            override fun onPostExecute(result: List<CallRecycleBin>) {
                super.onPostExecute(result)
                mPbLoading.visibility = View.GONE
                // The adapter is filled here, on the main thread, and the view refreshed once.
                result.forEach { adapter?.addRecord(it) }
                adapter?.notifyDataSetChanged()
                // Runs after the adapter is filled, so the empty-state panel reflects the loaded
                // result.
                updateEmptyView()
            }
        }.execute()
    }

    private fun updateEmptyView() {
        // The list and the empty panel are swapped only when the state actually changes. A list
        // with items shows the recycler; an empty one shows the panel.
        if (adapter!!.hasItems()) {
            if (mRecyclerView.visibility == View.GONE) {
                mRecyclerView.visibility = View.VISIBLE
                mNoRecsContainer.visibility = View.GONE
            }
        } else if (mRecyclerView.visibility == View.VISIBLE) {
            mRecyclerView.visibility = View.GONE
            mNoRecsContainer.visibility = View.VISIBLE
        }
    }

    private fun closeActivity() {
        // The back dispatch runs first, then the slide-out transition is set and the activity
        // finished.
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    private fun toggleSelection(position: Int) {
        // The adapter records the tapped position before the mode is toggled.
        adapter?.enterSelectionMode(position, 0)
        if (actionMode == null) {
            actionMode = startSupportActionMode(this)
        } else {
            // A tap while a mode is open finishes it. onDestroyActionMode then nulls actionMode,
            // so the title update below does nothing.
            actionMode?.finish()
        }
        updateSelectionTitle()
    }

    private fun clearActionMode() {
        actionMode = null
        // Clearing the reference first means a later toggleSelection starts a new mode rather than
        // finishing a stale one.
        adapter?.resetSelection()
    }

    private fun tintMenuIcon(item: MenuItem?, color: Int) {
        item?.let {
            // A colour of 0 means no tint is applied, and the icon keeps its own colours.
            if (color != 0x000000) {
                val icon = it.icon
                if (icon != null) {
                    val wrappedDrawable = DrawableCompat.wrap(icon)
                    // mutate gives this icon its own drawable state, so tinting it does not
                    // recolour other users of the same drawable resource.
                    DrawableCompat.setTint(wrappedDrawable.mutate(), color)
                    it.icon = wrappedDrawable
                }
            }
        }
    }

    private fun showInterstitialAd() {
        // Each of the three callbacks closes the activity, so leaving the screen depends on one of
        // them firing.
        adManager.showInterstitial(getActivity(), callback = object : CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                closeActivity()
            }

            override fun onNumberReceived(number: String?) {
                super.onNumberReceived(number)
                closeActivity()
            }

            override fun onNumberDialed(number: String?) {
                super.onNumberDialed(number)
                closeActivity()
            }
        })
    }

}
