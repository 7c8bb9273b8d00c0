/*
 * Application subclass that publishes itself through a static instance, lets any operation run on
 * the thread executing onCreate, and then sets up the ad, analytics, preference, settings,
 * data-store and context helpers in a fixed order. After those helpers it creates two notification
 * channels and, unless the flag was cleared, the app-open ad manager. The companion object holds
 * the instance and the permission arrays that other components read. A recording controller can be
 * stored here and read back elsewhere, but this class never assigns it.
 */
package com.garlevan.callrecorder

import android.Manifest
import android.content.Context
import android.net.TrafficStats
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import com.garlevan.adsmanager.AdManager
import com.garlevan.adsmanager.AppOpenManager
import unnamed.AdsInitializer
import unnamed.AnalyticsInitializer
import unnamed.AppContext
import unnamed.AppNotificationChannel
import unnamed.BaseApplication
import unnamed.ChannelSetup
import unnamed.DataStore
import androidx.multidex.MultiDex
import unnamed.PreferenceStore
import unnamed.SettingsStore
import unnamed.ZipListener

class CallRecorderApp : BaseApplication() {
    /**
     * Set and read only through the accessors below; onCreate leaves it null.
     */
    private var recordingController: ZipListener? = null
    fun getRecordingController(): ZipListener? {
        return recordingController
    }

    fun setCallRecordingController(recordingController: ZipListener?) {
        this.recordingController = recordingController
    }

    fun appContext(): Context = applicationContext

    override fun onCreate() {
        super.onCreate()
        // Assigned before any initializer runs, so code reached from the calls below can already
        // call getInstance or app(). Reading instance before this line throws, because it is
        // lateinit.
        instance = this
        setupStrictMode()

        AdManager.setInstance(this)
        AnalyticsInitializer.init(this)
        PreferenceStore.setContext(this)
        SettingsStore().audioSettings.setDefaultFolders(this)
        DataStore.setContext(this)
        AdsInitializer.init(this)
        AppContext.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initNotificationChannels()
        // appOpenEnabled is read at this moment, so setAppOpenEnabled(false) only has an effect if
        // it is called before onCreate reaches this line.
        initAppOpenAds()
    }

    fun initNotificationChannels() {
        iconChannel = AppNotificationChannel(this, "icon",
                "Persistent Icon", NotificationManagerCompat.IMPORTANCE_LOW)
        statusChannel = AppNotificationChannel(this, "status",
                "Status", NotificationManagerCompat.IMPORTANCE_LOW)
        ChannelSetup.handlePersistentNotification(this, true)
    }

    private var iconChannel: AppNotificationChannel? = null
    private var statusChannel: AppNotificationChannel? = null
    fun initAppOpenAds() {
        if (appOpenEnabled) AppOpenManager(this)
    }

    // Tags network traffic of this thread and allows any operation on it
    fun setupStrictMode() {
        TrafficStats.setThreadStatsTag(10000)
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
    }

    companion object {
        lateinit var instance: CallRecorderApp

        /**
         * The lateinit property already generates a JVM getter named getInstance, so this function
         * needs a different JVM name; Java callers see it as app().
         */
        @JvmName("app")
        fun getInstance() = instance

        /**
         * Lets callers check before touching instance, which throws
         * UninitializedPropertyAccessException if it is read before onCreate assigns it.
         */
        val isInitialized: Boolean
            get() = Companion::instance.isInitialized

        /**
         * Returns the very same array object as contactsPermissions, so a caller that changes an
         * element changes it for everyone.
         */
        fun contactPermissions() = contactsPermissions

        val contactsPermissions = arrayOf(
            Manifest.permission.READ_CONTACTS
        )
        val audioPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )

        private var appOpenEnabled = true
        fun setAppOpenEnabled(enabled: Boolean) {
            appOpenEnabled = enabled
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after the base context is attached and before onCreate, so classes in secondary dex
        // files can already be loaded by the initializers there.
        MultiDex.install(this)
    }
}
