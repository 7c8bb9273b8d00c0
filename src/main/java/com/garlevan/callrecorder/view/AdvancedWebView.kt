/*
 * A WebView that routes its WebViewClient and download events to a single Listener given to
 * setListener, along with the activity used to open outside links. The activity is held weakly, so
 * the view does not keep a closed screen alive; if that activity is gone, an outside link is still
 * cancelled but nothing opens. The screen calls onBackPressed on back and closes only when it
 * returns true, and calls onDestroy when it ends.
 */
package com.garlevan.callrecorder.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.lang.ref.WeakReference

/**
 * A WebView that reports its page events to one listener, loads HTML text, and goes back in its
 * history before letting the screen close.
 */
class AdvancedWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface Listener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onDownloadRequested(url: String?, userAgent: String?, contentDisposition: String?, contentLength: Long, mimeType: String?, extra: String?)
        fun onExternalPageRequest(url: String?)
    }

    private var activity: WeakReference<Activity>? = null

    fun setListener(activity: Activity, listener: Listener) {
        this.activity = WeakReference(activity)
        // Each call replaces the client, so only the last listener gets page events.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) =
                listener.onPageStarted(url, favicon)

            override fun onPageFinished(view: WebView?, url: String?) = listener.onPageFinished(url)

            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
                // Errors from images, scripts and other subresources are dropped; only the page
                // itself reports an error.
                if (request.isForMainFrame) {
                    listener.onPageError(error.errorCode, error.description?.toString(), request.url.toString())
                }
            }

            // Links to another site open outside the app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                val target = request.url
                // Here url is the WebView's current address, not the address of the request.
                val current = url?.let { android.net.Uri.parse(it).host }
                // Returning false lets the WebView load the link itself, both for the same host
                // and when the current page has no host.
                if (current == null || target.host == current) return false
                listener.onExternalPageRequest(target.toString())
                this@AdvancedWebView.activity?.get()?.startActivity(Intent(Intent.ACTION_VIEW, target))
                return true
            }
        }
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            listener.onDownloadRequested(url, userAgent, contentDisposition, contentLength, mimeType, null)
        }
    }

    fun loadHtml(html: String) = loadDataWithBaseURL(null, html, "text/html", "utf-8", null)

    /**
     * False when the page went back in its history, true when there is nothing to go back to.
     */
    fun onBackPressed(): Boolean {
        if (!canGoBack()) return true
        goBack()
        return false
    }

    fun onDestroy() = destroy()

    /**
     * No file chooser is offered, so no result is awaited.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
}
