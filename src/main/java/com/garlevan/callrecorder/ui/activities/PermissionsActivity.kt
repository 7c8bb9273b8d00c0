/*
 * Walks the user through granting the app's required permissions and then forwards them to the
 * next unfinished setup screen. onCreate calls initialize, which builds the PermissionHelper,
 * gives it the permission models and registers this activity as its callback. The later setup
 * steps depend on that helper. The accept button asks the helper to request permissions. System
 * results from onRequestPermissionsResult and onActivityResult go back to the helper, which
 * reports through the PermissionCallback overrides. Once the helper reports everything done,
 * showSuccessResult swaps the list for a check animation and then routes onward. An AdManager is
 * tied to the activity lifecycle and serves the banner and the animated ads menu item.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Intent
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton
import unnamed.AdConfig
import unnamed.AnimationWaiter
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.UiUtils
import unnamed.IntentStarter
import unnamed.PermissionCallback
import unnamed.PermissionsAdapter
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.ResourceResolver
import unnamed.RewardAdCallback
import unnamed.SettingsStore
import unnamed.ThemeColors
import unnamed.showBottomSheet
import androidx.appcompat.content.res.AppCompatResources

class PermissionsActivity : BaseActivity(), PermissionCallback, IntentStarter {
  private var permissionAdapter: PermissionsAdapter? = null

  /**
   * Stays null until initialize runs. setupRecyclerView, showSuccessResult and the callbacks
   * dereference it with !!, so initialize must come first.
   */
  private var permissionManager: PermissionHelper<Any>? = null

  /**
   * Bound to the main looper, so the delayed ad display and the AnimationWaiter timing run on the
   * UI thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Inflated on first access, which happens in initialize's bounce animation. It is later set as
   * the ads menu item's action view.
   */
  private val animatedAdView: ImageView by lazy {
    val inflater: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.animated_ad_view, null)
    view as ImageView
  }

  /**
   * The first access builds the manager and starts preloading. That first access is loadBanner
   * during onCreate, so onPause, onResume and onDestroy find it already built.
   */
  private val adManager: AdManager by lazy {
    val adManager = AdManager.getInstance(hostActivity())
    adManager.preload()
    adManager.loadInterstitial()
    adManager
  }

  @BindView(R.id.toolbar) lateinit var mToolbar: CenteredToolbar

  @BindView(R.id.recycler_view) lateinit var mRecyclerView: RecyclerView

  @BindView(R.id.animation_imageview) lateinit var mFinishedAnimation: ImageView

  @BindView(R.id.permission_container) lateinit var mPermissionContainer: LinearLayout

  @BindView(R.id.label_textview) lateinit var mTopBarSubTitleText: TextView

  @BindView(R.id.banner_ad_view) lateinit var mBannerView: FrameLayout

  @BindView(R.id.result_container) lateinit var mResultContainer: LinearLayout

  @BindView(R.id.accept_button) lateinit var mAgreeButton: TappableButton

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_permissions)

    initialize()

    setupToolbar()

    setupRecyclerView()

    setupListeners()

    // Called at startup as well, so if the helper already reports completion, the list is skipped
    // and setup continues straight away.
    showSuccessResult()

    loadBanner()
  }

  private fun showSuccessResult() {
    // Does nothing unless the helper reports completion, so callbacks can call it freely.
    if (permissionManager!!.isCompletelyDone) {
      mRecyclerView.visibility = View.GONE

      HtmlCompat.fromHtml(
          "<div style=\"font-size:15px\">${TextUtils.join("\n", permissionManager!!.permissionsSummary)}</div>",
          HtmlCompat.FROM_HTML_MODE_LEGACY)

      // Re-enables the accept button, which its click listener left disabled with progress
      // showing.
      mAgreeButton.hideProgress()
      mAgreeButton.setEnableButton(true)

      mPermissionContainer.visibility = View.GONE
      mResultContainer.visibility = View.VISIBLE

      // Above KitKat, an animated check drawable is shown. Otherwise a static icon is used. Both
      // branches hand permissionCallback to an AnimationWaiter started with 1000.
      // permissionCallback is a property set at construction, so it exists by the time onCreate
      // runs.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        mFinishedAnimation.setImageResource(R.drawable.animated_check)
        val checkAnimation: Animatable = mFinishedAnimation.drawable as Animatable

        AnimationWaiter(checkAnimation, mainHandler, permissionCallback).start(1000)
      } else {
        mFinishedAnimation.background = AppCompatResources.getDrawable(hostActivity(), R.drawable.ic_check_circle_50dp)

        AnimationWaiter(null, mainHandler, permissionCallback).start(1000)
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // The helper decides which PermissionCallback method to fire for these results.
    permissionManager?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Settings screens launched through startPermissionIntent return here, and the helper receives
    // their results.
    permissionManager?.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_home, menu)
    val adsItem = menu.findItem(R.id.action_ads)

    // The item is shown only when ads are enabled. Its view is the bouncing animatedAdView, whose
    // click handling is set in setupListeners.
    adsItem.isVisible = AdConfig.isEnabled()

    adsItem.actionView = animatedAdView

    return true
  }

  override fun onBackNavigation() {
    super.onBackNavigation()
    onBackPressedDispatcher.onBackPressed()
    overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    adManager.destroy()
  }

  override fun onPause() {
    super.onPause()
    adManager.pauseIronSource()
  }

  override fun onResume() {
    super.onResume()
    adManager.resumeIronSource()
  }

  private fun setupToolbar() {
    setSupportActionBar(mToolbar)
    val ab = supportActionBar
    ab?.setDisplayHomeAsUpEnabled(true)
    ab?.setDisplayShowHomeEnabled(false)
    ab?.setTitle(getString(R.string.permissions_required_label))
    // Runs after the title is set so that the title text also takes the theme color.
    AppUtils.deepChangeTextColor(hostActivity(), mToolbar, ThemeColors.textColor())
  }

  private fun loadBanner() {
    adManager.showBanner(mBannerView)

    BannerHelper.setup(mBannerView)
  }

  private fun setupListeners() {
    animatedAdView.setOnClickListener { v ->
      UiUtils.showStarAnimation(hostActivity(), v)
      // The 1000 ms delay lets the star animation play before the ad appears. When the provider
      // equals "fan", ignoring case, an interstitial is shown. Otherwise a reward video is shown.
      // In both cases, the bottom sheet opens when the ad callback's onNumberReceived fires.
      mainHandler.postDelayed({
        if (AdConfig.getProvider()
                .equals("fan", ignoreCase = true)) {
          adManager.showInterstitial(hostActivity(), false, object : CallEventAdapter() {
            override fun onNumberReceived(s: String?) {
              super.onNumberReceived(s)

              this@PermissionsActivity.hostActivity().showBottomSheet()
            }
          })
        } else {
          adManager.showRewardVideo(hostActivity(), object : RewardAdCallback() {
            override fun onNumberReceived(s: String?) {
              super.onNumberReceived(s)

              this@PermissionsActivity.hostActivity().showBottomSheet()
            }
          })
        }
      }, 1000)
    }

    // The helper launches its intents through startPermissionIntent, so their results come back to
    // this activity's onActivityResult.
    permissionManager?.setIntentStarter(this)

    // The button stays disabled while a request is in flight. It is re-enabled by
    // onPermissionsDenied, onPermissionsPermanentlyDenied or showSuccessResult.
    mAgreeButton.setOnClickListener { v ->
      mAgreeButton.showProgress()
      mAgreeButton.setEnableButton(false)
      permissionManager?.requestPermissions(hostActivity(), this@PermissionsActivity)
    }
  }

  private fun setupRecyclerView() {
    permissionAdapter = PermissionsAdapter()

    mRecyclerView.layoutManager = LinearLayoutManager(hostActivity())
    mRecyclerView.adapter = permissionAdapter

    mTopBarSubTitleText.text = getString(R.string.permission_sub_title)

    // Rows are added before refreshStatus, so the adapter already holds every permission when its
    // status is refreshed.
    permissionAdapter?.addItems(permissionManager!!.permissions)

    permissionManager?.refreshStatus()
  }


  override fun updatePermissionStatus(
    requestCode: Int,
    results: Array<String>?
  ) {
    // A complete adapter leads to showSuccessResult, but that only acts if the helper also reports
    // completion. Otherwise each reported permission's row is updated. results must be non-null in
    // that case, or the !! throws.
    if (permissionAdapter!!.isComplete) {
      showSuccessResult()
    } else {
      for (permission in results!!) {
        permissionAdapter?.updatePermission(permission)
      }
    }
  }

  override fun onPermissionsAllGranted(requestCode: Int, permissionsList: Array<String>?) {
    showSuccessResult()
  }

  override fun onPermissionsDenied(requestCode: Int, permission: Array<String>?) {
    // The status is refreshed so the rows reflect the denial. The app name is formatted into the
    // toast text.
    permissionManager?.refreshStatus()

    Toast.makeText(hostActivity(), String.format(getString(R.string.all_permissions_denied),
        getString(R.string.app_name)), Toast.LENGTH_LONG)
        .show()

    mAgreeButton.hideProgress()
    mAgreeButton.setEnableButton(true)
  }

  override fun onPermissionsNotGranted() {
    // The toast shows only if the work is unfinished, but recreate always runs. It rebuilds the
    // activity, and onCreate checks the state again.
    if (!permissionManager!!.isCompletelyDone) {
      Toast.makeText(hostActivity(), String.format(getString(R.string.all_permissions_denied),
          getString(R.string.app_name)), Toast.LENGTH_LONG)
          .show()
    }

    recreate()
  }

  override fun onPermissionsPermanentlyDenied(requestCode: Int, neverAgain: Boolean) {
    // The never-ask-again flag is stored on the helper. The dialog offers OK, which only closes
    // it, or Settings, which also calls openAppSettings.
    permissionManager?.setNeverAskAgain(neverAgain)

    mAgreeButton.hideProgress()
    mAgreeButton.setEnableButton(true)

    AlertDialog.Builder(hostActivity())
        .setTitle(R.string.permissions_required_label)
        .setMessage(getString(R.string.do_not_ask_again_label))
        .setNegativeButton(android.R.string.ok) { dialog, which ->
          dialog.dismiss()

          dialog.cancel()
        }
        .setPositiveButton(ResourceResolver.resolveString(hostActivity(),
            R.string.settings_label)) { dialog, which ->
          dialog.dismiss()
          dialog.cancel()

          permissionManager?.openAppSettings()
        }
        .create()
        .show()
  }

  override fun startPermissionIntent(intent: Intent?, requestCode: Int) {
    // A null intent makes the !! throw.
    startActivityForResult(intent!!, requestCode)
  }

  private fun initialize() {

    // Must run before any @BindView field is used in the setup methods that follow.
    ButterKnife.bind(hostActivity())

    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)

    AppUtils.deepChangeTextColor(hostActivity(), window.decorView,
        ThemeColors.textColor())

    // The helper gets its models and callback here, before setupListeners lets the button trigger
    // a request.
    permissionManager = PermissionHelper.factory.create(hostActivity())

    permissionManager?.withPermissionModels(PermissionList.factory.create(hostActivity())
        .getPermissions())

    permissionManager?.setCallback(this@PermissionsActivity)

    try {
      // repeat(-1) keeps the bounce going. Any failure is only logged, so onCreate continues.
      YoYo.with(Techniques.Bounce)
          .duration(700)
          .repeat(-1)
          .playOn(animatedAdView)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

  }

  // Opens the first setup step that is still pending once the check animation is done.
  private val permissionCallback = object : AnimationWaiter.Callback {
    // Steps are checked in order: optimizations, quick settings, phone number. The first one not
    // done is opened, and MainActivity opens when all are done. For example, with optimizations
    // done and quick settings pending, QuickSettingsActivity opens. Each check builds a fresh
    // SettingsStore.
    override fun onComplete() {
      if (!SettingsStore().setupState().isOptimizationsDone()) {

        openActivity(OptimizationsActivity::class.java)
      } else {

        if (!SettingsStore().setupState().isQuickSettingsDone()) {


          openActivity(QuickSettingsActivity::class.java)
        } else {

          if (!SettingsStore().setupState().isPhoneNumberDone()) {

            openActivity(NoPhoneNumberActivity::class.java)
          } else {

            openActivity(MainActivity::class.java)
          }
        }
      }
    }
  }

  /**
   * Finishing after the start removes this screen, so back does not return to it.
   */
  private fun openActivity(c: Class<*>) {
    startActivity(Intent(hostActivity(), c))
    finish()
  }
}
