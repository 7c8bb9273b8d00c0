/*
 * Collects a problem report, checks it on the device and posts it as JSON to the support server,
 * keeping the submit button disabled while the request is in flight. A tap plays the click
 * animation and only then runs submit. Validation stops at the first bad field; otherwise the
 * report is enqueued, and both the response path and the failure path end in onSent. Going back
 * first offers an interstitial, which the lazily created ad manager began loading when the banner
 * was set up in onCreate.
 */
package com.garlevan.callrecorder.ui.activities

import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.R
import com.garlevan.callrecorder.server.retrofit.model.ResponseSentMail
import com.garlevan.callrecorder.view.CenteredToolbar
import com.garlevan.callrecorder.view.TappableButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import unnamed.AppConfig
import unnamed.BannerHelper
import unnamed.BaseActivity
import unnamed.CallEventAdapter
import unnamed.HttpClientFactory

/**
 * Sends a problem report: the user's e-mail, a subject, a description and, when asked for, the
 * device and app details. Each field is required.
 */
class FeedbackActivity : BaseActivity() {
    @BindView(R.id.toolbar) lateinit var mToolbar: CenteredToolbar
    @BindView(R.id.email_edittext) lateinit var mIssueEmail: EditText
    @BindView(R.id.subject_edittext) lateinit var mIssueSubject: EditText
    @BindView(R.id.description_edittext) lateinit var mIssueDescription: EditText
    @BindView(R.id.log_checkbox) lateinit var mLogChecked: CheckBox
    @BindView(R.id.submit_button) lateinit var mSubmitButton: TappableButton
    @BindView(R.id.banner_ad_view) lateinit var mBannerView: FrameLayout

    /**
     * Created on first access, which is the loadBanner call in onCreate, so the interstitial is
     * already loading well before back navigation shows it.
     */
    private val adManager by lazy { AdManager.getInstance(getActivity()).apply { loadInterstitial() } }

    /** The report as the support server takes it. */
    class Report(val email: String, val subject: String, val description: String, val log: String?)

    interface ReportApi {
        @POST("support/report")
        fun send(@Body report: Report): Call<ResponseSentMail>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        ButterKnife.bind(getActivity())
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.feedback_label))
        mSubmitButton.setOnClickListener { BannerHelper.animateClick(it).onAnimationEnd { submit() } }
        adManager.loadBanner(mBannerView)
        BannerHelper.setup(mBannerView)
    }

    private fun submit() {
        val email = mIssueEmail.text.toString().trim()
        val subject = mIssueSubject.text.toString().trim()
        val description = mIssueDescription.text.toString().trim()
        // Checked in screen order, and only the first bad field is flagged: an empty or malformed
        // e-mail wins over a blank subject, and a subject of only spaces trims to empty and is
        // flagged even when the description is filled.
        val missing = when {
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> mIssueEmail
            subject.isEmpty() -> mIssueSubject
            description.isEmpty() -> mIssueDescription
            else -> null
        }
        if (missing != null) {
            missing.error = getString(R.string.feedback_field_required)
            Toast.makeText(this, R.string.feedback_field_required, Toast.LENGTH_LONG).show()
            return
        }
        // One line with the app version, the Android release and SDK level, and the maker and
        // model. It is null when the box is unchecked, and Gson by default leaves a null field out
        // of the JSON.
        val log = if (mLogChecked.isChecked) {
            "App ${packageManager.getPackageInfo(packageName, 0).versionName}, " +
                "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}"
        } else null
        // Disabled so a second tap cannot send a duplicate report; onSent turns it back on for
        // every outcome.
        mSubmitButton.setEnableButton(false)
        Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl())
            .client(HttpClientFactory.create(this).createClient(AppConfig.certificatePin()))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ReportApi::class.java)
            .send(Report(email, subject, description, log))
            .enqueue(object : Callback<ResponseSentMail> {
                override fun onResponse(call: Call<ResponseSentMail>, response: Response<ResponseSentMail>) {
                    // Counts as sent only on a 2xx status whose body has result true; a missing
                    // body or any other result counts as not sent.
                    onSent(response.isSuccessful && response.body()?.result == true)
                }

                override fun onFailure(call: Call<ResponseSentMail>, t: Throwable) = onSent(false)
            })
    }

    private fun onSent(sent: Boolean) {
        mSubmitButton.setEnableButton(true)
        Toast.makeText(this, if (sent) R.string.feedback_sent else R.string.feedback_not_sent, Toast.LENGTH_LONG).show()
        // On failure the screen stays open with the typed text kept, so the user can send again.
        if (sent) finish()
    }

    override fun onBackNavigation() {
        super.onBackNavigation()
        // close runs only when the adapter reports one of these three events; any other event
        // leaves the screen open.
        adManager.showInterstitial(getActivity(), true, object : CallEventAdapter() {
            override fun onCallRinging() = close()
            override fun onNumberReceived(number: String?) = close()
            override fun onNumberDialed(number: String?) = close()
        })
    }

    private fun close() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.nothing, R.anim.trans_right_out)
        finish()
    }
}
