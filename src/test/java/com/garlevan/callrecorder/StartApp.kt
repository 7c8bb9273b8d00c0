/*
 * Walks the running app screen by screen for at most twelve steps. For each screen it prints the
 * visible texts, then polls the shadow activity for its next started intent while idling the main
 * looper, builds the activity that intent names from the same intent, and moves on. A screen that
 * starts nothing within the wait ends the walk, and whichever screen is current at the end is
 * drawn to a PNG.
 */
package com.garlevan.callrecorder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlevan.adsmanager.AdManager
import com.garlevan.callrecorder.ui.activities.SplashActivity
import contenthost.ContentHostRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as the launcher does (README "Start the app"; not part of the test run): the
 * application from the manifest, then SplashActivity with the content host running, following
 * each screen that the app opens while the main looper runs. Each screen is printed with its
 * visible texts; the last one is saved as target/last-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val contentHost = ContentHostRule()

    /**
     * Returns texts in view-tree order; any view that is not VISIBLE, INVISIBLE included, stops
     * the descent, so a hidden group hides all its children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(12) {
            println("== " + screen.javaClass.simpleName + ": " + texts(screen.window.decorView).joinToString(" | "))
            var next = shadowOf(screen).nextStartedActivity
            val end = System.currentTimeMillis() + 15_000
            // Each round advances the main looper's clock by 100 ms and also sleeps 10 ms of real
            // time, so both delayed posts and work on other threads get a chance, until 15 s of
            // wall time pass.
            while (next == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
                next = shadowOf(screen).nextStartedActivity
            }
            // return save(screen) ends start early; save returns Unit, so the expression fits the
            // return.
            if (next == null) return save(screen)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
        save(screen)
    }

    private fun save(screen: Activity) {
        val view = screen.window.decorView
        // The decor view is measured and laid out at exactly 1080 by 1920 pixels so that it fills
        // a bitmap of the same size when drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/last-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved " + file.absolutePath)
        // The shared AdManager instance is cleared at the end so it is not carried into later use
        // in the same process.
        AdManager.getInstance(screen).clearInstance()
    }
}
