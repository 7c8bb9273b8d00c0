/*
 * Provides small view helpers, most of them aliases that lead to a few real bodies.
 * BannerHelper.setup gives a container a LayoutTransition. ClickEffect shrinks a view, restores it
 * and runs an action when the shrink ends. Its launch moves a BannerActionListener through
 * onStarted, then onProceed and onFinished, and the two sub-interfaces map those steps to their
 * own callback names.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import com.garlevan.callrecorder.R

/** Toast.makeText under the list screens' names. */
object ToastUtils {
    /**
     * makeText only builds the toast; it appears once the caller calls show() on the returned
     * Toast.
     */
    fun show(context: Context, text: CharSequence?, duration: Int): Toast = Toast.makeText(context, text, duration)
    fun make(context: Context, text: CharSequence?, duration: Int) = show(context, text, duration)
    fun create(context: Context, text: CharSequence?, duration: Int) = show(context, text, duration)
}

/** The house-ad sheet, opened from a screen. */
fun Context.showBottomSheet() = showBottomSheet(this)

fun Drawable.asBitmap(): Bitmap = toBitmap()

object Dimensions {
    fun dp(value: Int): Float = AppContext.dpToPxInt(value)
}

object ThemeColors {
    /**
     * Returns the resource id, not a colour; pass it to resolveColor to get the ARGB value.
     */
    fun textColor() = R.color.textColor
    fun resolveColor(context: Context, id: Int) = ContextCompat.getColor(context, id)
}

/**
 * A short press effect on a view, then the action.
 */
object BannerHelper {
    fun animateClick(view: View) = ClickEffect(view)
    fun of(view: View) = ClickEffect(view)

    /**
     * The banner container animates its content in when an ad arrives.
     */
    fun setup(container: ViewGroup) {
        // A fresh LayoutTransition animates children added to or removed from the container, such
        // as an ad view that arrives later.
        container.layoutTransition = LayoutTransition()
    }

    fun setUp(container: ViewGroup) = setup(container)
    fun setupBanner(container: ViewGroup) = setup(container)
    fun loadBanner(container: ViewGroup) = setup(container)
    fun animateAdContainer(container: ViewGroup) = setup(container)

    fun animateBanner(container: ViewGroup) = setup(container)
    fun show(container: ViewGroup) = setup(container)
    fun attach(container: ViewGroup) = setup(container)

    fun forView(view: View?) = ClickEffect(view!!)
    fun clickEffect(view: View?) = ClickEffect(view!!)
    fun animateView(view: View) = ClickEffect(view)
    fun from(view: View) = ClickEffect(view)

    class ClickEffect(private val view: View) {
        // onStarted runs at once; onProceed and then onFinished run together once the shrink ends.
        fun launch(listener: BannerActionListener) {
            listener.onStarted()
            onAnimationEnd {
                listener.onProceed()
                listener.onFinished()
            }
        }

        fun start(listener: BannerActionListener) = launch(listener)
        fun execute(listener: BannerActionListener) = launch(listener)
        fun runAfter(action: () -> Unit) = onAnimationEnd(action)
        fun onClick(action: () -> Unit) = onAnimationEnd(action)
        fun then(action: () -> Unit) = onAnimationEnd(action)
        fun onEnd(action: () -> Unit) = onAnimationEnd(action)

        fun onAnimationEnd(action: () -> Unit) {
            // Each call shrinks the view to 92% over 80 ms; the action runs when that ends, as the
            // 80 ms return to full size starts.
            view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The view keeps its animator listener across animate() calls, so clearing
                        // it here stops the restore animation's end from running the action a
                        // second time.
                        view.animate().setListener(null).scaleX(1f).scaleY(1f).setDuration(80).start()
                        action()
                    }
                }).start()
        }
    }
}

/**
 * The steps of a click effect: it starts, the action proceeds, then it is over.
 */
interface BannerActionListener {
    fun onStarted() {}
    fun onProceed() {}
    fun onFinished() {}
}

/** The click effect's steps under the player screens' names. */
interface ClickEffectListener : BannerActionListener {
    fun onEffectEnd() {}
    /**
     * onEffectEnd stands in for onProceed, so it runs after the shrink and just before onFinished.
     */
    override fun onProceed() = onEffectEnd()
}

interface ClickActionListener : BannerActionListener {
    fun onPreClick() {}
    fun onClick() {}
    fun onPostClick() {}
    /**
     * onPreClick runs at once, onClick after the shrink, and then onPostClick.
     */
    override fun onStarted() = onPreClick()
    override fun onProceed() = onClick()
    override fun onFinished() = onPostClick()
}

object ScreenUtils {
    fun dpToPxInt(value: Int) = AppContext.dpToPxInt(value)
}

object ResourceUtils {
    fun getString(context: Context, id: Int) = ResourceResolver.resolveString(context, id)
    fun getColor(context: Context, id: Int) = ResourceResolver.resolveInt(context, id)
}

object ViewColorUtils {
    fun applyColor(context: Context, view: View, colorRes: Int) = com.iamdevdroid.utils.AppUtils.deepChangeTextColor(context, view, colorRes)
}

fun Context.getColorResource(id: Int) = androidx.core.content.ContextCompat.getColor(this, id)
