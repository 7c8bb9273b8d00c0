/*
 * Searches the record store for the text passed in KEY_EXTRA_QUERY and lists the matches in a
 * CallRecordAdapter. The query runs in onStart through BackgroundTask, and onResult replaces the
 * adapter's rows, hides the spinner and shows or hides the empty-state view. Because onStart runs
 * on every return to the screen, the list is rebuilt from the store each time rather than patched.
 */
package com.garlevan.callrecorder.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo
import com.garlevan.callrecorder.view.CenteredToolbar
import io.objectbox.query.QueryBuilder.StringOrder
import unnamed.ActivityLauncher
import unnamed.BackgroundTask
import unnamed.BaseActivity
import unnamed.DataStore
import unnamed.RecordActionListener
import unnamed.TaskCallback

/**
 * The records whose name or number contains the search text (KEY_EXTRA_QUERY), newest first, in
 * the call list's rows; a tap opens the player. The results are read again each time the screen
 * comes back, so they follow the store (a record moved to the bin from the player is gone).
 */
class SearchableActivity : BaseActivity() {
    lateinit var mToolbar: CenteredToolbar
    lateinit var mPbLoading: ProgressBar
    lateinit var mNoRecsContainer: View
    lateinit var mNoRecsText: TextView
    lateinit var mNoRecsIcon: ImageView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mBannerView: FrameLayout

    private val adapter by lazy { CallRecordAdapter(this) }
    /**
     * A missing extra becomes the empty string, which then also serves as the toolbar title.
     */
    private val query by lazy { intent.getStringExtra("KEY_EXTRA_QUERY").orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchable)
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = query
        mNoRecsText.setText(R.string.no_rec)
        mNoRecsIcon.setImageResource(R.drawable.ic_calls_empty)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // The player receives the record id of the tapped row.
        adapter.setRecordListener(object : RecordActionListener {
            override fun onItemOpen(view: View?, index: Int, recordId: Int) {
                ActivityLauncher.launch(this@SearchableActivity, MediaPlayerActivity::class.java, recordId)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        BackgroundTask(object : TaskCallback<List<CallRecord>> {
            // Both conditions ignore case and are joined by or, so a record that matches its name
            // or its number is listed once; orderDesc on the timestamp puts the newest first.
            override fun doInBackground(): List<CallRecord> =
                DataStore.getBoxStore().boxFor(CallRecord::class.java).query()
                    .contains(CallRecordEntityInfo.nameProperty, query, StringOrder.CASE_INSENSITIVE)
                    .or()
                    .contains(CallRecordEntityInfo.numberProperty, query, StringOrder.CASE_INSENSITIVE)
                    .orderDesc(CallRecordEntityInfo.timestampProperty)
                    .build().find()

            override fun onResult(result: List<CallRecord>) {
                mPbLoading.visibility = View.GONE
                // Cleared first so that a repeated onStart does not append the same records twice.
                adapter.clearRecords()
                adapter.addExistingRecords(result)
                // Decided from the adapter after the add, so an empty result shows the no-records
                // icon and text.
                mNoRecsContainer.visibility = if (adapter.hasRecords()) View.GONE else View.VISIBLE
            }
        }).start()
    }
}
