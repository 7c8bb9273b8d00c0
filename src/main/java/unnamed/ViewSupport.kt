package unnamed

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

typealias ColorProvider = ResourceResolver
typealias ToastHelper = Toast
typealias AppToast = Toast
typealias ClickEffects = UiUtils
typealias ColorResolver = androidx.core.content.ContextCompat

/** The house-ad sheet, opened from a screen. */
fun Context.showBottomSheet() = showBottomSheet(this)

fun Drawable.asBitmap(): Bitmap = toBitmap()

object Dimensions {
    fun dp(value: Int): Float = AppContext.dpToPxInt(value)
}

object ThemeColors {
    fun textColor() = R.color.textColor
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
        container.layoutTransition = LayoutTransition()
    }

    fun setUp(container: ViewGroup) = setup(container)
    fun setupBanner(container: ViewGroup) = setup(container)
    fun loadBanner(container: ViewGroup) = setup(container)
    fun animateAdContainer(container: ViewGroup) = setup(container)

    fun forView(view: View) = ClickEffect(view)

    class ClickEffect(private val view: View) {
        fun launch(listener: BannerActionListener) {
            listener.onStarted()
            onAnimationEnd {
                listener.onProceed()
                listener.onFinished()
            }
        }

        fun then(action: () -> Unit) = onAnimationEnd(action)
        fun onEnd(action: () -> Unit) = onAnimationEnd(action)

        fun onAnimationEnd(action: () -> Unit) {
            view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(80)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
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

typealias ItemClickListener<T> = OnItemClickListener<T>
