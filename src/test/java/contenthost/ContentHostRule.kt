/*
 * Holds the JUnit rule that runs a local content host for each test, plus helpers that drive the
 * main looper until background work shows up. waitUntil is the base the others build on, and
 * nextStarted polls a screen's started intents with it. rowNamed, confirmLatestDialog,
 * grantListPermissions and forgetFileProviderRoots prepare or act on the state that the list and
 * bin tests need.
 */
package contenthost

import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import unnamed.AppConfig

/**
 * Serves the shipped content host files on a free port and points the app's host setting at it.
 */
class ContentHostRule : ExternalResource() {
    lateinit var host: ContentHost

    override fun before() {
        // Port 0 lets the system choose a free port. The app's host setting is changed only after
        // the host is running.
        host = ContentHost.start(ContentHost.defaultRoot(), 0)
        AppConfig.contentHost = host.baseUrl()
    }

    override fun after() = host.close()
}

/**
 * Runs the main looper until the condition holds; network answers arrive on other threads.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    // The condition is checked first, so one that already holds returns at once. Otherwise the
    // looper runs and the loop sleeps 10 ms between checks; past the deadline, check throws
    // IllegalStateException.
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** Runs the main looper until the screen starts another activity, and returns that intent. */
fun nextStarted(screen: android.app.Activity): android.content.Intent {
    waitUntil {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
        // peek leaves the intent queued, so the consuming read below returns that same intent.
        org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null
    }
    return org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
}

/** FileProvider caches the first test's folders statically, and each test has folders of its own. */
fun forgetFileProviderRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/** Presses the latest dialog's positive button. */
fun confirmLatestDialog() = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

/** The permissions that the call lists and the recycle bin ask for before they load. */
fun grantListPermissions() = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
    android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.RECORD_AUDIO,
    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS)

/** The laid-out row of a record list that shows that name. */
fun rowNamed(list: androidx.recyclerview.widget.RecyclerView, name: String): android.view.View {
    // Lets pending layout and binding run first. Rows without a name view, such as headers, read
    // as null and never match, and first throws if no row shows the name.
    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(com.garlevan.callrecorder.R.id.tv_call_name)?.text == name }
}
