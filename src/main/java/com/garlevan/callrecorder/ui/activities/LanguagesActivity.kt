/*
 * Shows the app's language list, saves a new choice and recreates the screen so the choice takes
 * effect. The set-language button then moves on to the main or welcome screen. Views, the list
 * adapter and the ad manager are lazy, so each is created on first use after setContentView in
 * onCreate. The ad manager loads an interstitial and prepares on that first use, which
 * loadBannerAd triggers.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.TappableButton
import unnamed.AppConfig
import unnamed.AppPreferences
import unnamed.BaseActivity
import unnamed.BannerHelper
import unnamed.LanguageList
import unnamed.OptionsAdapter

class LanguagesActivity : BaseActivity() {

    private val setLanguageButton: TappableButton by lazy { findViewById(R.id.set_language_button) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    private val mBannerView: FrameLayout by lazy { findViewById(R.id.banner_ad_view) }
    private val languageOptions: OptionsAdapter<Int, String, String> by lazy { OptionsAdapter(LanguageList.load(asActivity()), "KEY_APP_LANGUAGE_SELECTED") }
    /**
     * Both loadInterstitial and prepare run only once, when loadBannerAd first reads this
     * property.
     */
    private val adsManager: AdManager by lazy { AdManager.getInstance(asActivity()).apply { loadInterstitial(); prepare() } }

    private var selectedLanguage: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_languages)
        AppUtils.deepChangeTextColor(asActivity(), window.decorView, AppConfig.textColor())
        initLanguageList()
        bindListeners()
        loadBannerAd()
    }

    private fun initLanguageList() {
        // Reads the stored language into selectedLanguage before the adapter is attached.
        selectedLanguage = AppPreferences.createAlternate().appLanguage
        recyclerView.layoutManager = LinearLayoutManager(asActivity())
        recyclerView.adapter = languageOptions
    }

    private fun bindListeners() {
        // Tapping the row that is already selected does nothing. Only a different index is saved
        // and leads to a recreate.
        languageOptions.setOnItemSelected { _, selectedIndex, value ->
            if (languageOptions.getSelectedPosition() != selectedIndex) {
                this@LanguagesActivity.selectedLanguage = value
                AppPreferences.createAlternate().setAppLanguageSelected(selectedIndex)
                // A null value would be stored as the text "null" because of toString().
                AppPreferences.createAlternate().appLanguage = this@LanguagesActivity.selectedLanguage.toString()
                // Recreating runs onCreate again, so initLanguageList reads the newly saved
                // language.
                requestRecreate()
            }
        }
        setLanguageButton.setOnClickListener(::onSetLanguageClicked)
    }

    private fun loadBannerAd() {
        adsManager.loadBanner(mBannerView)
        BannerHelper.setUp(mBannerView)
    }

    private fun requestRecreate() {
        runOnUiThread {
            recreate()
        }
    }

    private fun onSetLanguageClicked(v: View) {
        BannerHelper.of(setLanguageButton).then {
            // This flag is stored before either screen is launched, so the next screen can already
            // read it.
            AppPreferences.createAlternate().setQuickSetupLanguage(true)
            if (AppPreferences.createAlternate().userConfirmedAgreement) {
                // If the agreement was already accepted, MainActivity opens after a 3000 ms delay;
                // otherwise WelcomeActivity opens at once.
                mainHandler.postDelayed({ launchActivity(MainActivity::class.java) }, 3000L)
            } else launchActivity(WelcomeActivity::class.java)
        }
    }

    private fun launchActivity(nextActivity: Class<*>) {
        startActivity(Intent(asActivity(), nextActivity))
    }


    override fun onDestroy() {
        super.onDestroy()
        adsManager.destroy()
    }

    override fun onPause() {
        super.onPause()
        adsManager.pauseIronSource()
    }

    override fun onResume() {
        super.onResume()
        adsManager.resumeIronSource()
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        finish()
    }

    companion object {
        /**
         * Bound to the main looper and held in the companion object, so one handler serves every
         * instance instead of belonging to one activity.
         */
        private val mainHandler: Handler = Handler(Looper.getMainLooper())
    }

}
