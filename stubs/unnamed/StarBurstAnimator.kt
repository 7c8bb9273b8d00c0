// Stand-in for the Leonids particle system (not served): a one-shot burst of images flying out
// from a view over the activity, each turning, scaling and fading as it goes.
package unnamed

import android.animation.TimeInterpolator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class StarBurstAnimator(
    private val activity: Activity,
    private val maxParticles: Int,
    private val drawableRes: Int,
    private val timeToLive: Long
) {
    private var minScale = 1f
    private var maxScale = 1f
    private var minSpeed = 0.1f
    private var maxSpeed = 0.1f
    private var minRotation = 0f
    private var maxRotation = 0f
    private var interpolator: TimeInterpolator = LinearInterpolator()

    fun setScaleRange(min: Float, max: Float) { minScale = min; maxScale = max }
    fun setSpeedRange(min: Float, max: Float) { minSpeed = min; maxSpeed = max }
    fun setRotationRange(min: Float, max: Float) { minRotation = min; maxRotation = max }
    fun setDurationAndInterpolator(duration: Int, interpolator: TimeInterpolator) { this.interpolator = interpolator }

    /** Sends up to count particles (at most maxParticles) from the centre of the view. */
    fun startAnimation(view: View?, count: Int) {
        if (view == null) return
        val root = activity.window.decorView as? ViewGroup ?: return
        val origin = IntArray(2).also { view.getLocationInWindow(it) }
        val x = origin[0] + view.width / 2f
        val y = origin[1] + view.height / 2f
        repeat(minOf(count, maxParticles)) {
            val star = ImageView(activity).apply { setImageResource(drawableRes) }
            root.addView(star, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            star.x = x
            star.y = y
            val angle = Random.nextDouble(0.0, 2 * Math.PI)
            val distance = Random.nextFloat() * (maxSpeed - minSpeed) + minSpeed
            val scale = Random.nextFloat() * (maxScale - minScale) + minScale
            star.animate()
                .translationXBy((cos(angle) * distance * timeToLive).toFloat())
                .translationYBy((sin(angle) * distance * timeToLive).toFloat())
                .rotation(Random.nextFloat() * (maxRotation - minRotation) + minRotation)
                .scaleX(scale).scaleY(scale).alpha(0f)
                .setDuration(timeToLive).setInterpolator(interpolator)
                .withEndAction { root.removeView(star) }
                .start()
        }
    }
}
