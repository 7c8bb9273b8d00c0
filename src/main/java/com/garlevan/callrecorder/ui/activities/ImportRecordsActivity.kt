/*
 * Lets the user copy the call records held in the recorder's backup database into a folder they
 * choose. onCreate opens that store once and keeps it in boxStore and mBoxRecords. A tap on the
 * export row opens a directory-only picker, whose result goes through pickDirectory and a
 * DirectoryCallback into showRecordsDialog. That method lists the records, writes copies of them
 * to a new store in the chosen folder and shows them in a dialog. Back navigation shows an
 * interstitial ad, and the ad's call-event hooks close the screen.
 */
package com.garlevan.callrecorder.ui.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.ui.adapter.CallRecordAdapter
import com.garlevan.callrecorder.ui.model.CallRecord
import com.garlevan.callrecorder.ui.model.CallRecordEntityInfo
import com.garlevan.callrecorder.view.CenteredToolbar
import io.objectbox.BoxStore
import java.io.File
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.ColorUtils
import unnamed.DialogBuilder
import com.garlevan.callrecorder.ui.activities.DirectoryCallback
import io.objectbox.Box
import unnamed.FileCallback
import unnamed.FilePickerDialog
import unnamed.PreferenceStore
import unnamed.RecordsBoxModel
import unnamed.UiUtils

class ImportRecordsActivity : BaseActivity(), View.OnClickListener {

	@BindView(R.id.toolbar)
	lateinit var mToolbar: CenteredToolbar

	@BindView(R.id.local_export_parent)
	lateinit var mLocalExportParent: LinearLayout

	@BindView(R.id.export_sub_text)
	lateinit var mExportSubText: TextView

	@BindView(R.id.local_import_parent)
	lateinit var mLocalImportParent: LinearLayout

	@BindView(R.id.import_sub_text)
	lateinit var mImportSubText: TextView


	/**
	 * Folder read from preferences in onCreate; the backup store is opened in its .backup
	 * subfolder.
	 */
	var recordingPath: String? = null

	/**
	 * Opened in onCreate and closed in onDestroy. mBoxRecords reads from it, so both hold values
	 * only between those two calls.
	 */
	var boxStore: BoxStore? = null
	var mBoxRecords: Box<CallRecord>? = null

	private val adsManager: AdManager by lazy { AdManager.getInstance(asActivity()) }
	
	override fun onClick(v: View?) {
		when (v) {
			// The picked path reaches showRecordsDialog only through this callback, after the
			// picker reports a directory.
			mLocalExportParent -> pickDirectory(object : DirectoryCallback {
				override fun onDirectorySelected(path: String?) {
					showRecordsDialog(path)
				}
			})
			
			// Import has no action of its own
			mLocalImportParent -> {}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_backup)
		// Binding has to come before any @BindView field is used below; reading a lateinit field
		// before it is bound throws.
		ButterKnife.bind(asActivity())

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
		AppUtils.deepChangeTextColor(asActivity(), window.decorView as ViewGroup, AppConfig.textColor())

		recordingPath = PreferenceStore.getInstance().getString("PREF_KEY_RECORDING_FULL_PATH")

		// The recorder's automatic database backup: <recording folder>/.backup. A missing
		// preference gives null, and toString() turns it into the text "null".
		boxStore = RecordsBoxModel.builder().directory(File(recordingPath.toString(), ".backup")).build()
		// The non-null assertion holds because the store was built on the line above.
		mBoxRecords = boxStore!!.boxFor(CallRecord::class.java)

		setSupportActionBar(mToolbar)
		if (supportActionBar != null) {
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
			supportActionBar?.setTitle(getString(R.string.backup_label))
			AppUtils.deepChangeTextColor(asActivity(), mToolbar, AppConfig.textColor())
		}

		mToolbar.setNavigationOnClickListener(this::handleBackClick)

		mLocalExportParent.setOnClickListener(this)
		mLocalImportParent.setOnClickListener(this)

		mExportSubText.setText("Exporting records to local path storage.")
		mImportSubText.setText("Importing records from local path storage.")
	}

	private fun handleBackClick(v: View) {
		onBackPressed()
	}

	/**
	 * Everything here runs in order on the calling thread. The list view is built first, and the
	 * full query and the write to the chosen folder finish before the dialog appears, so a large
	 * table delays the dialog.
	 */
	private fun showRecordsDialog(exportPath: String?) {
		val importAdapter = CallRecordAdapter(asActivity())
		importAdapter.clearRecords()

		val contentView = RelativeLayout(asActivity()).apply {
			setBackgroundColor(ColorUtils.getColor(asActivity(), R.color.colorPrimary))
			setPadding(25, 0, 25, 0)
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to
			// the content.
			layoutParams = RelativeLayout.LayoutParams(-1, -2)
		}

		ProgressBar(asActivity())

		val layoutParams = RelativeLayout.LayoutParams(-1, -2)
		RecyclerView(asActivity()).apply {
			layoutManager = LinearLayoutManager(asActivity(), RecyclerView.VERTICAL, false)
			this.layoutParams = layoutParams
			contentView.addView(this)
			adapter = importAdapter
		}

		// Loads every record from the backup store into memory, sorted by the timestamp property.
		// An empty store gives an empty list, so the dialog shows no rows and nothing is written
		// to the new store.
		val exportedRecords = mBoxRecords!!.query().order(CallRecordEntityInfo.timestampProperty).build().find()

		importAdapter.addExistingRecords(exportedRecords)

		// Each record is copied into a store in the chosen folder, one put call per record.
		RecordsBoxModel.builder().directory(File(exportPath.toString())).build().use { export ->
			val exportBox = export.boxFor(CallRecord::class.java)
			// The block given to use closes the export store when it ends, even if a put throws. A
			// failure midway leaves the records written so far in the folder, with the store
			// closed.
			exportedRecords.forEach { model ->
				exportBox.put(UiUtils.copyRecord(model))
			}
		}

		// The dialog's custom view is contentView, whose list holds the same records that were
		// just copied.
		DialogBuilder.create(asActivity())
			.setMessage(getString(R.string.record_list))
			.setCustomView(contentView)
			.setCancelable(true)
			.setThemeResId(R.drawable.side_nav_bar)
			.readArguments()
			.show()
	}

	override fun onPause() {
		super.onPause()
		adsManager.pauseIronSource()
	}

	override fun onResume() {
		super.onResume()
		adsManager.resumeIronSource()
	}

	override fun onDestroy() {
		super.onDestroy()
		adsManager.destroy()
		// Closes the store opened in onCreate; the null-checked call skips this when no store was
		// set.
		boxStore?.close()
	}

	/**
	 * Adapts the picker's two-argument callback so that callers get only the chosen directory
	 * path; the source file argument is dropped.
	 */
	private fun pickDirectory(callback: DirectoryCallback) {
		val dialog = FilePickerDialog.create(asActivity())
		dialog.setCallback(object : FileCallback {
			override fun onFileReady(srcFile: File, newDirPath: String) {
				callback.onDirectorySelected(newDirPath)
			}
		})
		dialog.setMode(FilePickerDialog.Mode.DIRECTORY_ONLY)
		dialog.show()
	}

	/**
	 * Reached only from the ad hooks below. The exit transition is set before finish() ends the
	 * activity.
	 */
	private fun closeActivity() {
		onBackPressedDispatcher.onBackPressed()
		overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
		finish()
	}

	override fun onBackNavigation() {
		super.onBackNavigation()
		// Closing is left to the ad callbacks: each of the three hooks below calls closeActivity.
		showInterstitialAd()
	}

	private fun showInterstitialAd() {
		adsManager.showInterstitial(
			activity = asActivity(),
			callEventAdapter = object : CallEventAdapter() {
				override fun onCallRinging() {
					super.onCallRinging()
					closeActivity()
				}

				override fun onNumberDialed(number: String?) {
					super.onNumberDialed(number)
					closeActivity()
				}

				override fun onNumberReceived(number: String?) {
					super.onNumberReceived(number)
					closeActivity()
				}
			}
		)
	}
}
