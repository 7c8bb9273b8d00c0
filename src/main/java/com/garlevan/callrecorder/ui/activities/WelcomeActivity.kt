/*
 * Shows a consent screen where the user must tick a confirm box and then an accept box before the
 * continue button turns on. The accept text carries tappable terms and privacy links. onCreate
 * binds views, wires the listeners, builds the links and requests a banner, in that order. The
 * permission, ad and settings helpers are created lazily on first use. Continue either opens the
 * permissions screen and re-arms the button after two seconds, or finishes this activity and opens
 * the first onboarding screen whose setting is still false, falling back to the main screen; each
 * route passes through openScreen, which records the agreement.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import butterknife.BindView
import butterknife.ButterKnife

import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.TappableButton

import unnamed.AppConfig
import unnamed.AppPreferences
import unnamed.BaseActivity
import unnamed.BannerAdCallback
import unnamed.BannerHelper
import unnamed.ColorUtils
import unnamed.DialogBuilder
import unnamed.PermissionHelper
import unnamed.PermissionList
import unnamed.SettingsStore

class WelcomeActivity : BaseActivity() {

    @BindView(R.id.check_box_confirm)
    lateinit var mConfirmCheckBox: AppCompatCheckBox

    @BindView(R.id.banner_view)
    lateinit var mBannerView: FrameLayout

    @BindView(R.id.check_box_accept)
    lateinit var mAcceptCheckBox: AppCompatCheckBox

    @BindView(R.id.accept_check_text)
    lateinit var mAcceptCheckText: TextView

    @BindView(R.id.confirm_checkbox_text)
    lateinit var mConfirmCheckText: TextView

    @BindView(R.id.btn_accept)
    lateinit var mAcceptButton: TappableButton


    /**
     * Function object handed to lazy, so settingsLazy reads a new SettingsStore's general settings
     * only on the first access of settings. onContinueClicked builds its own SettingsStore for
     * each check and does not use this cached value.
     */
    private object SettingsInitializer : () -> SettingsStore.GeneralSettings {
        override fun invoke(): SettingsStore.GeneralSettings = SettingsStore().generalSettings
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on the first read of consentManager, which happens in initViews when the permission
     * models are attached.
     */
    private val consentManagerLazy = lazy {
        PermissionHelper.factory.create<Any>(getActivityContext())
    }
    /**
     * The first read of adsManager, in loadBannerAd, runs preload and loadInterstitial once; later
     * reads reuse the same instance through the lazy delegate.
     */
    private val adsManagerLazy = lazy {
        AdManager.getInstance(
            activity = getActivityContext()
        ).apply {
            preload()
            loadInterstitial()
        }
    }
    private val settingsLazy = lazy(SettingsInitializer)

    private val consentManager: PermissionHelper<Any> by consentManagerLazy
    private val adsManager by adsManagerLazy
    private val settings by settingsLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)


        // initViews must run first because it fills the lateinit view fields; bindCheckListeners
        // or setupLinks would throw UninitializedPropertyAccessException if run before binding.
        initViews()
        bindCheckListeners()
        setupLinks()
        loadBannerAd()
    }

    private fun initViews() {
        // Fills every @BindView field declared above from the layout set just before.
        ButterKnife.bind(getActivityContext())
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        AppUtils.deepChangeTextColor(
            getActivityContext(),
            window.decorView as ViewGroup,
            AppConfig.getTextColor()
        )

        // Gives the helper the permission list that arePermissionsGranted later checks in
        // onContinueClicked.
        consentManager.withPermissionModels(PermissionList.create(getActivityContext()).getPermissions())
        // Starting state: the accept box is disabled with dimmed text and the button is off, until
        // the confirm box is ticked.
        mAcceptCheckBox.isEnabled = false
        mAcceptCheckText.setTextColor(ColorUtils.getColor(getActivityContext(), R.color.colorWhiteAlpha))
        mAcceptButton.setEnableButton(false)
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }

    private fun bindCheckListeners() {
        // Both boxes get their own instance, but one listener class handles both by switching on
        // the view id.
        mConfirmCheckBox.setOnCheckedChangeListener(CheckChangeListener())
        mAcceptCheckBox.setOnCheckedChangeListener(CheckChangeListener())

        // Passes this activity as base, so onContinueClicked reaches the fields and openScreen
        // through it.
        mAcceptButton.setOnClickListener { onContinueClicked(this, it) }
    }

    private fun loadBannerAd() {
        // Banner visibility follows the callback: it is visible only after a load and is hidden
        // again on failure or when the ad is hidden.
        adsManager.showBanner(mBannerView, object : BannerAdCallback() {
            override fun onAdFailed(error: String?) {
                super.onAdFailed(error)
                mBannerView.visibility = View.GONE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                mBannerView.visibility = View.VISIBLE
            }

            override fun onAdHidden() {
                super.onAdHidden()
                mBannerView.visibility = View.GONE
            }
        })

        BannerHelper.setup(mBannerView)
    }

    /**
     * Keeps each label's colour in step with its box, and makes the confirm box gate the accept
     * box.
     */
    inner class CheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            when (buttonView.id) {
                R.id.check_box_accept -> {
                    mAcceptCheckText.setTextColor(
                        if (isChecked) ColorUtils.getColor(
                            getActivityContext(),
                            R.color.colorWhite
                        ) else ColorUtils.getColor(getActivityContext(), R.color.colorWhiteAlpha)
                    )
                    // Writes back the value the box already holds; CompoundButton notifies only on
                    // a real change, so this does not fire the listener again.
                    mAcceptCheckBox.isChecked = isChecked
                }

                R.id.check_box_confirm -> {
                    mConfirmCheckText.setTextColor(
                        if (isChecked) ColorUtils.getColor(
                            getActivityContext(),
                            R.color.colorWhite
                        ) else ColorUtils.getColor(getActivityContext(), R.color.colorWhiteAlpha)
                    )
                    // Unticking confirm disables accept and clears it. Example: both ticked,
                    // confirm unticked, accept set to false, which fires this listener for accept,
                    // dims its label and turns the button off.
                    mAcceptCheckBox.isEnabled = isChecked
                    if (!isChecked) {
                        mAcceptCheckBox.isChecked = isChecked
                    }
                }
            }

            // Runs after either branch, so the button always reflects both boxes after any change.
            updateAcceptButtonState()
        }
    }

    private fun updateAcceptButtonState() {
        val isChecked = mConfirmCheckBox.isChecked()
        val isAccepted = mAcceptCheckBox.isChecked()
        // Enabled only when both are true; for example, confirm ticked and accept unticked gives
        // false.
        mAcceptButton.setEnableButton(isAccepted && isChecked)
    }

    private fun setupLinks() {

        val terms = getString(R.string.terms_label)
        val priv = getString(R.string.privacy_policy_label)
        // Link colour for the spans in this text; updateDrawState below then sets the colour each
        // time a span is drawn.
        mAcceptCheckText.setLinkTextColor(Color.WHITE)

        val termsLink = object : ClickableSpan() {
            override fun onClick(textView: View) {

                showTermsDialog()
            }

            // Draws the terms span underlined. It is white only while the text is pressed and the
            // current selection equals the terms label exactly; a selectionStart of -1 means no
            // selection, so the span stays yellow.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                if (mAcceptCheckText.isPressed && mAcceptCheckText.selectionStart != -1) {
                    val selectedText = mAcceptCheckText.getText().toString().substring(
                        mAcceptCheckText.selectionStart,
                        mAcceptCheckText.selectionEnd
                    )
                    if (selectedText == terms) {
                        ds.color = Color.WHITE
                        return
                    }
                }
                ds.color = Color.YELLOW
            }
        }
        val privacyLink = object : ClickableSpan() {
            override fun onClick(textView: View) {

                // Opens the in-app web view with the privacy title and a path whose last part is
                // the stored app language, filled in by the %1s placeholder.
                startActivity(
                    Intent(getActivityContext(), WebViewActivity::class.java)
                        .putExtra(
                            "fast_web_view_title",
                            getString(R.string.privacy_policy_label)
                        )
                        .putExtra(
                            "fast_web_view_url",
                            String.format(
                                "android/privacy/kallrekorder/%1s",
                                AppPreferences.createAlternate().appLanguage
                            )
                        )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setUnderlineText(true)
                if (mAcceptCheckText.isPressed && mAcceptCheckText.selectionStart != -1) {
                    val selectedText = mAcceptCheckText.text.toString().substring(
                        mAcceptCheckText.selectionStart,
                        mAcceptCheckText.selectionEnd
                    )
                    if (selectedText == priv) {
                        ds.color = Color.WHITE
                        return
                    }
                }
                ds.color = Color.YELLOW
            }
        }
        // The label and span arrays are paired by position, so terms gets termsLink and priv gets
        // privacyLink; reordering one array without the other swaps the actions.
        AppUtils.makeLinks(
            mAcceptCheckText, arrayOf(
                terms,
                priv
            ), arrayOf(
                termsLink,
                privacyLink
            )
        )
    }

    // Opens the first onboarding screen whose step is still pending
    private fun onContinueClicked(base: WelcomeActivity, v: View) {
        // Shows progress and disables the button at once, so a second tap cannot start another
        // navigation while this one runs.
        base.mAcceptButton.showProgress()
        base.mAcceptButton.setEnableButton(false)

        // Only this branch leads into the onboarding chain, and here the button is never
        // re-enabled; it stays in progress because the screen is left for good. Both granted
        // permissions and SDK above 19 are required, otherwise the permissions screen is opened.
        if (base.consentManager.arePermissionsGranted() && Build.VERSION.SDK_INT > 19) {
            // finish only marks this activity to close; the openScreen calls below still start the
            // next screen.
            base.finish()
            // Each step reads a new SettingsStore. For example, an optimization warning already
            // true and quick-settings recording false opens QuickSettingsActivity and stops there.
            if (!SettingsStore().generalSettings.isOptimizationWarning) {
                base.openScreen(OptimizationsActivity::class.java)
                return
            }

            if (!SettingsStore().generalSettings.isQuickSettingsRecording) {
                base.openScreen(QuickSettingsActivity::class.java)
                return
            }

            if (!SettingsStore().generalSettings.isNoPhoneNumber) {
                base.openScreen(NoPhoneNumberActivity::class.java)
                return
            }
            base.openScreen(MainActivity::class.java)
        } else {
            base.openScreen(PermissionsActivity::class.java)
            // This activity stays open under the permissions screen, so after 2000 ms the button
            // leaves progress and can be tapped again when the user returns.
            base.mainHandler.postDelayed({
                base.mAcceptButton.hideProgress()
                base.mAcceptButton.setEnableButton(true)
            }, 2000)

        }
    }

    /**
     * Public so onContinueClicked can reach it through base; every navigation from the continue
     * button goes through here.
     */
    fun openScreen(activityClass: Class<*>) {
        // Remember that the agreement was accepted before leaving this screen
        if (!settings.isConsentAgreementConfirmed)
          settings.isConsentAgreementConfirmed = true
        startActivity(
            Intent(getActivityContext(), activityClass)
        )
    }

    /**
     * Builds and shows the terms dialog. Any failure while inflating, building or filling it is
     * caught and printed, so the screen stays open.
     */
    private fun showTermsDialog() {
        try {
            val privacy = getString(R.string.privacy_policy_label)
            // Puts the privacy label into the terms template, so the text contains the exact
            // string that makeLinks below turns into a link.
            val message = String.format(getString(R.string.terms_text), privacy)
            val agreementView = getLayoutInflater().inflate(R.layout.dialog_agreement, null)
            val termsDialog: DialogBuilder =
                DialogBuilder.create(getActivityContext())
                    .setCustomView(agreementView)
                    .setCancelable(true)
                    .setThemeResId(R.drawable.side_nav_bar).readArguments()

            // Shown before the text is filled; the views belong to agreementView, so the changes
            // made afterwards still appear in the open dialog.
            termsDialog.show()

            val termsInfo = agreementView.findViewById<TextView>(R.id.valueAgreementMsg)
            val btnOk = agreementView.findViewById<Button>(R.id.btnOk)

            // Posted so the text colour is applied after the dialog's views are attached and laid
            // out.
            agreementView.post {
                AppUtils.deepChangeTextColor(
                    getActivityContext(),
                    agreementView,
                    AppConfig.getTextColor()
                )

            }

            termsInfo.text = message
            // Without LinkMovementMethod, taps on the ClickableSpan below would not reach onClick.
            termsInfo.movementMethod = LinkMovementMethod.getInstance()
            termsInfo.setLinkTextColor(Color.WHITE)
            val privacyLink = object : ClickableSpan() {
                override fun onClick(textView: View) {

                    startActivity(
                        Intent(getActivityContext(), WebViewActivity::class.java).putExtra(
                            "fast_web_view_title",
                            getString(R.string.privacy_policy_label)
                        )
                            .putExtra(
                                "fast_web_view_url",
                                String.format(
                                    "android/privacy/kallrekorder/%1s",
                                    AppPreferences.createAlternate().appLanguage
                                )
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setUnderlineText(true)
                    if (mAcceptCheckText.isPressed) {
                        if (mAcceptCheckText.selectionStart != -1) {
                            if (mAcceptCheckText
                                    .text.toString().substring(
                                        mAcceptCheckText.selectionStart,
                                        mAcceptCheckText.selectionEnd
                                    ) == privacy
                            ) {
                                ds.color = Color.WHITE
                                return
                            }
                        }
                        ds.color = Color.YELLOW
                        return
                    }
                    ds.color = Color.YELLOW
                }
            }
            // Only the privacy label is linked here; the rest of the terms text stays plain.
            AppUtils.makeLinks(
                termsInfo, arrayOf(
                    privacy
                ), arrayOf(
                    privacyLink
                )
            )
            // OK only dismisses; the dialog is also cancelable by back or an outside tap.
            btnOk.setOnClickListener { termsDialog.dismiss() }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

}
