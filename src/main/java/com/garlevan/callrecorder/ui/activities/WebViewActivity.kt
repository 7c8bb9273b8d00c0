/*
 * Shows a web page whose address and title arrive as intent extras. It first asks a Retrofit page
 * API for the HTML and falls back to loading the address directly when the body is null or the
 * call fails. The activity listens to its AdvancedWebView: it hides the view while a page loads,
 * reveals it with JavaScript enabled once loading finishes, and swaps in bundled error pages for
 * some network errors. A bouncing image in the toolbar menu requests an ad after a one-second
 * delay, and back navigation can show an exit interstitial whose callbacks close the activity with
 * a slide-out animation.
 */
package com.garlevan.callrecorder.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.iamdevdroid.utils.AppUtils
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.view.AdvancedWebView
import com.garlevan.callrecorder.view.CenteredToolbar
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AdConfig
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.HttpClientFactory
import unnamed.Logger
import unnamed.PageApi
import unnamed.RewardAdCallback
import unnamed.UiUtils
import unnamed.showBottomSheet

class WebViewActivity : BaseActivity(), AdvancedWebView.Listener {

    private val lazyToolbar:CenteredToolbar by lazy {findViewById<CenteredToolbar>(R.id.toolbar)}
    /**
     * Inflated without a parent because it becomes the action view of the ads menu item in
     * onCreateOptionsMenu; the same instance gets its animation and click listener in initAdView.
     */
    private val lazyAdImageView:ImageView by lazy { (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.animated_ad_view,null) as ImageView }
    private val lazyWebView:AdvancedWebView by lazy {findViewById<AdvancedWebView>(R.id.web_view)}
    private val lazyProgressBar:ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar)}
    /**
     * The first getAdsManager call creates the manager and immediately preloads ads and an
     * interstitial; in the normal lifecycle that first call is the one in onResume.
     */
    private val lazyAdsManager:AdManager by lazy { AdManager.getInstance(getActivity()).apply {
        preloadAds()
        loadInterstitial()
    } }


    /**
     * setContentView must run before setupToolbar and the calls after it, because the lazy view
     * fields resolve through findViewById on first use and would not find the views earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
        setContentView(R.layout.activity_webview)
        AppUtils.deepChangeTextColor(getActivity(),window.decorView,AppConfig.accentColor())
        setupToolbar()
        loadPageUrl()
        initAdView()

    }

    fun initAdView() {
        getWebView().setListener(getActivity(),this);
        try {
            // A repeat count of -1 keeps the bounce going indefinitely; a failure to start it is
            // only printed, so the click listener below is still set.
            YoYo.with(Techniques.Bounce).duration(700).repeat(-1).playOn(getAdImageView());
        }
        catch (ignored:Throwable){
            ignored.printStackTrace();
        }

        getAdImageView().setOnClickListener {
            UiUtils.showStarAnimation(getActivity(),it);
            // The one-second delay lets the star animation play before the ad request, and it is
            // posted on the companion's main-looper handler.
            mainHandler.postDelayed({ requestAd(this) },1000);
        }
    }


    fun setupToolbar() {
        setSupportActionBar(getToolbar());
        getSupportActionBar()?.setDisplayShowHomeEnabled(true);
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()?.setHomeAsUpIndicator(R.drawable.ic_return_arrow);
    }

    /**
     * Without extras nothing is requested, so the web view gets no content from here. A missing
     * url extra still goes through, because toString on a null String gives the text "null".
     */
    fun loadPageUrl() {
        if(intent.extras==null)return;
        val pageUrl: String? = intent.extras!!.getString("fast_web_view_url");
        supportActionBar?.title = intent.extras!!.getString("fast_web_view_title");

        val clientFactory = HttpClientFactory.create(getActivity())
       val contentManager = Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl())
                .client(clientFactory.createClient(AppConfig.certificatePin()))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(PageApi::class.java);

        val fetchPage = contentManager.fetchPage(AppConfig.appId(), AppConfig.appKey(), pageUrl.toString())
        fetchPage.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Retrofit gives a null body for non-successful responses, so an error status
                // falls through to loading the address itself instead of rendering HTML.
                if (response.body()!=null)
                    getWebViewOf(this@WebViewActivity).loadHtml(response.body()!!.string());
               else(getWebViewOf(this@WebViewActivity))?.loadUrl(pageUrl.toString());
            }
            // Network or conversion failures are only logged and then fall back to a direct load
            // of the same address.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.logDebug("RETROFIT_RESPONSE", "onFailure(" + t.message + ")");
                getWebViewOf(this@WebViewActivity).loadUrl(pageUrl.toString());
            }
        })

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu);
        val actionAds = menu.findItem(R.id.action_ads);
        // The item is hidden when ads are disabled, but the animated image is still attached as
        // its action view.
        actionAds.isVisible=AdConfig.isEnabled()
        actionAds.actionView = getAdImageView();
        return true
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        // The exit interstitial is shown only when the web view's onBackPressed returns true;
        // otherwise nothing follows the base class handling.
        if (!getWebView().onBackPressed()) {
            return
        }
        showInterstitialAd();
    }

    fun showInterstitialAd() {
        // All three overridden events close the activity through finishAfterAd; any other event of
        // the adapter leaves it open.
        getAdsManager().showExitInterstitial(getActivity(), listener = object : CallEventAdapter() {
            override fun onCallRinging() {
                super.onCallRinging()
                finishAfterAd(this@WebViewActivity)

            }

            override fun onNumberReceived(phoneNumber: String?) {
                super.onNumberReceived(phoneNumber)
                finishAfterAd(this@WebViewActivity)
            }

            override fun onNumberDialed(toNumber: String?) {
                super.onNumberDialed(toNumber)
                finishAfterAd(this@WebViewActivity)
            }
        })
    }

    fun closeWithAnimation() {
        // The exit animation mirrors the left-in transition set in onCreate and must be set before
        // finish takes effect.
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out);
        finish()
    }

    override fun onDestroy() {
        super.onDestroy();
        // The web view and ad manager are released here, after the base class teardown.
        getWebView().onDestroy();
        getAdsManager().destroy();
    }

    override fun onPause() {
        super.onPause();
        getWebView().onPause();
        getAdsManager().pauseIronSource();
    }

    override fun onResume() {
        super.onResume();
        getWebView().onResume();
        getAdsManager().resumeIronSource();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent);
        getWebView().onActivityResult(requestCode, resultCode, intent);
        Logger.logDebug(TAG, "onActivityResult($requestCode)");
    }

     override fun onPageFinished(url: String?) {
        // JavaScript is switched on only once a page has finished, and the same path runs when
        // onPageError calls this method directly.
        getWebView()?.getSettings()?.setJavaScriptEnabled(true);
        getWebView()?.setVisibility(View.VISIBLE);
        getProgressBar()?.setVisibility(View.GONE);
        Logger.logDebug(TAG, "onPageFinished($url)");
    }


     override fun onPageStarted(url: String?, favicon: Bitmap?) {
        // The web view stays hidden while a page loads and is shown again in onPageFinished.
        getWebView()?.setVisibility(View.GONE);
    }

     override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        Logger.logDebug(TAG, "WebViewError Code:  $errorCode  Message:  $description");
        getProgressBar()?.setVisibility(View.GONE);
        try {
            // Errors are matched by substrings of the description, and the first match wins. Any
            // other error only hides the progress bar and leaves the web view as it is. Exceptions
            // thrown while loading the asset pages are printed and not rethrown.
            if (description.toString().contains("net::ERR_INTERNET_DISCONNECTED")) {
                getWebView()?.loadUrl("file:///android_asset/error_internet.html");
                // onPageFinished is called directly so the web view becomes visible at once,
                // without waiting for the asset page's finish event.
                onPageFinished(failingUrl);
            } else if (description.toString().contains("net::ERR_NAME_NOT_RESOLVED")) {
                // A name that cannot be resolved is shown with the same 404 asset page as the
                // cleartext case below.
                getWebView()?.loadUrl("file:///android_asset/error_404.html");
                onPageFinished(failingUrl);
            } else if (description.toString().contains("net::ERR_CLEARTEXT_NOT_PERMITTED")) {
                // This branch does not call onPageFinished, so visibility depends on the asset
                // page's own finish callback.
                getWebView()?.loadUrl("file:///android_asset/error_404.html");
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * Download requests are only logged, so nothing is downloaded from this activity.
      */
     override fun onDownloadRequested(url: String?, userAgent: String?, contentDisposition: String?, contentLength: Long, mimeType: String?, extra: String?) {
        Logger.logDebug(TAG, "onDownloadRequested($contentLength)");
    }

     override fun onExternalPageRequest(url: String?) {
        Logger.logDebug(TAG, "onExternalPageRequest($url)");
    }

    fun getToolbar(): CenteredToolbar {
        return lazyToolbar;
    }

    fun getProgressBar(): ProgressBar {
        return lazyProgressBar
    }

    fun getWebView(): AdvancedWebView {
        return lazyWebView
    }

    fun getAdsManager(): AdManager {
        return lazyAdsManager
    }

    fun getAdImageView(): ImageView {
        return lazyAdImageView
    }

    companion object {
        private val TAG=WebViewActivity::class.java.canonicalName;
        /**
         * Shared by all instances and bound to the main looper, so the delayed ad request runs on
         * the UI thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper());

        private fun requestAd(webViewActivity: WebViewActivity) {
            // The provider name is compared ignoring case: "fan" gets an interstitial with a false
            // flag and RequestAdListener, and any other provider gets a reward video with
            // ShowAdListener.
            if(AdConfig.getProvider().equals("fan",ignoreCase = true))
                webViewActivity.getAdsManager().showInterstitial(webViewActivity.getActivity(),false,RequestAdListener(webViewActivity))
            else webViewActivity.getAdsManager().showRewardVideo(webViewActivity.getActivity(),ShowAdListener(webViewActivity))
        }

        private fun getWebViewOf(webViewActivity: WebViewActivity): AdvancedWebView {
            return webViewActivity.getWebView();
        }

        /**
         * When the reward video fails, the bottom sheet is shown instead.
         */
        private class ShowAdListener(val webViewActivity: WebViewActivity) : RewardAdCallback() {
            override fun onAdFailed(reference:String?) {
                super.onAdFailed(reference);
                showBottomSheet(webViewActivity.getActivity());
            }
        }

        /**
         * The bottom sheet appears on onNumberReceived; other events of the adapter do nothing
         * here.
         */
        private class RequestAdListener(val webViewActivity: WebViewActivity) : CallEventAdapter() {
            override fun onNumberReceived(phoneNumber: String?) {
                super.onNumberReceived(phoneNumber)
                showBottomSheet(webViewActivity.getActivity());
            }
        }
        private fun finishAfterAd(webViewActivity: WebViewActivity) {
            webViewActivity.closeWithAnimation();
        }
    }


}
