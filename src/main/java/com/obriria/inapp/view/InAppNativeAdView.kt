/*
 * Fetches a list of AppModel entries with Retrofit, using the host, owner, repository and path in
 * AppGithubAuth and a client built from its token, and turns the result into one recommended-app
 * card. Each load ends in exactly one listener call: onError for a non-2xx status or a transport
 * failure, onAdHidden when no entry qualifies, or onAdLoaded after the card is in place. A later
 * click on the card opens the package and then reports onAdClicked.
 */
package com.obriria.inapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obriria.inapp.InAppRecommended
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AdsApi
import unnamed.AppGithubAuth
import unnamed.AppModel
import unnamed.HttpClientFactory
import unnamed.PackageUtils
import unnamed.showApp

/**
 * The in-app native ad: reads the promoted apps from the content host and shows the first one
 * that is available and is not this app as a recommended-app card. Tapping it opens the app or
 * its store page.
 */
class InAppNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Listener {
        fun onAdLoaded()
        fun onError(message: String?)
        fun onAdClicked()
        fun onAdHidden(message: String?)
    }

    /**
     * The same events under the names that the bin player uses.
     */
    interface AdListener : Listener {
        /**
         * An implementer supplies these three methods, and the overrides below route the Listener
         * events to them.
         */
        fun onAdFailedToLoad(errorMessage: String?)
        fun onAdOpened()
        fun onAdClosed(message: String?)

        override fun onError(message: String?) = onAdFailedToLoad(message)
        override fun onAdClicked() = onAdOpened()
        override fun onAdHidden(message: String?) = onAdClosed(message)
    }

    fun loadAd(auth: AppGithubAuth, listener: Listener) {
        Retrofit.Builder()
            .baseUrl(auth.baseUrl)
            .client(HttpClientFactory.create(context).createClient(auth.token))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(AdsApi::class.java)
            .fetchApps(auth.owner, auth.repo, auth.path)
            .enqueue(object : Callback<List<AppModel>> {
                override fun onResponse(call: Call<List<AppModel>>, response: Response<List<AppModel>>) {
                    if (!response.isSuccessful) {
                        // Example: a 404 reply reaches the listener as "HTTP 404", and the view's
                        // visibility is left as it was.
                        listener.onError("HTTP ${response.code()}")
                        return
                    }
                    // A missing body counts as an empty list, so it ends in onAdHidden rather than
                    // onError.
                    val app = response.body().orEmpty()
                        .firstOrNull { it.available && it.packageName != context.packageName }
                    if (app == null) {
                        visibility = View.GONE
                        listener.onAdHidden("No app to promote")
                    } else {
                        show(app, listener)
                        listener.onAdLoaded()
                    }
                }

                override fun onFailure(call: Call<List<AppModel>>, t: Throwable) {
                    // The message of the throwable may be null.
                    listener.onError(t.message)
                }
            })
    }

    private fun show(app: AppModel, listener: Listener) {
        val card = InAppRecommended(context, null)
        card.showApp(app) {
            PackageUtils.openPackage(context, app.packageName.toString())
            listener.onAdClicked()
        }
        // Old content is removed first, so a second loadAd replaces the card instead of stacking
        // another one.
        removeAllViews()
        addView(card)
        visibility = View.VISIBLE
    }
}
