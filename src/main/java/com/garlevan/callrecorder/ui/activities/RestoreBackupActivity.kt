/*
 * Shows the restore-backup screen: a themed toolbar plus a continue button that opens
 * WelcomeActivity. Back navigation plays a slide out to the right and finishes the activity.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Intent
import android.os.Bundle
import butterknife.BindView
import butterknife.ButterKnife
import com.iamdevdroid.utils.AppUtils
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton
import unnamed.BaseActivity
import unnamed.ThemeColors

class RestoreBackupActivity : BaseActivity() {
  @BindView(R.id.toolbar)
  lateinit var mToolbar: CenteredToolbar

  @BindView(R.id.continue_button)
  lateinit var mContinueButton: TappableButton

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_restore_backup)

    // Must run before setupToolbar and setupListeners touch the bound views.
    ButterKnife.bind(hostActivity())

    // The enter transition slides in from the left, matching onBackNavigation's slide out to
    // the right.
    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

    AppUtils.deepChangeTextColor(hostActivity(), window.decorView, ThemeColors.textColor())

    setupToolbar()

    setupListeners()
  }

  private fun setupListeners() {
    // The activity is not finished here, so back from WelcomeActivity returns to this screen.
    mContinueButton.setOnClickListener {
      startActivity(Intent(hostActivity(), WelcomeActivity::class.java))
    }
  }

  private fun setupToolbar() {
    setSupportActionBar(mToolbar)
    val ab = supportActionBar
    ab?.setDisplayHomeAsUpEnabled(true)
    // The title uses the select-language label rather than a restore label.
    ab?.setTitle(getString(R.string.select_language_label))
    AppUtils.deepChangeTextColor(hostActivity(), mToolbar, ThemeColors.textColor())
  }

  override fun onBackNavigation() {
    super.onBackNavigation()
    overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
    finish()
  }
}
