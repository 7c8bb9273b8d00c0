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
        org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null
    }
    return org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
}

/** FileProvider caches the first test's folders statically, and each test has folders of its own. */
fun forgetFileProviderRoots() = (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
