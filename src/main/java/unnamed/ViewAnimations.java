/*
 * Static helpers that run 150 ms ValueAnimators moving a view property between two values: alpha,
 * margins, width, text size, and text, background or drawable colors. Each helper creates a fresh
 * animator and attaches an update listener that writes the current value to the view on every
 * frame. It then starts the animator at once. Animators are not kept, so overlapping calls on one
 * view each write to it until they end. Colors go through ArgbEvaluator, which blends each ARGB
 * channel separately, and tintDrawable supplies the tinted drawable for the drawable color
 * animation.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewAnimations {

	/**
	 * With fromRes, a SRC_IN color filter is set on the drawable's mutate() result and the
	 * original reference is returned. Otherwise the drawable is wrapped by DrawableCompat, tinted,
	 * and the wrapper is returned, so callers must use the return value.
	 */
	public static Drawable tintDrawable(Drawable drawables, int color, boolean fromRes) {
		Drawable drawable = drawables;
		if (fromRes) {
			// Clearing first means repeated calls replace the filter instead of stacking on an old
			// one.
			drawables.clearColorFilter();
			drawables.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables.invalidateSelf();
		}
		else {
			drawable = DrawableCompat.wrap(drawables).mutate();
			DrawableCompat.setTint(drawable, color);
		}

		return drawable;
	}

	public static void animateAlpha(final View view, float from, float to) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(150);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (float) animation.getAnimatedValue();
				view.setAlpha(t);
			}
		});
		valueAnimator.start();
	}

	public static void animateDrawableColor(Context context, final Drawable drawables,
											final ImageView imageView,
											int from, int to, final boolean fromRes) {

		// Only the fromRes path animates; with fromRes false, imageView is left as it was.
		if (fromRes) {
			ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
					from, to);
			animator.setDuration(150);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int animatedValue = (int) animation.getAnimatedValue();
					// Each frame re-tints the same drawable and assigns it again, so the image
					// tracks the blended color.
					imageView.setImageDrawable(ViewAnimations.tintDrawable(drawables, animatedValue, fromRes));
					imageView.requestLayout();
				}
			});
			animator.start();

		}
	}

	public static void animateLeftMargin(final View view, int from, int to) {
		// Integer margins are interpolated as floats and cut by the (int) cast each frame, so 0 to
		// 15 steps through whole pixels, rounding down.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(150);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (float) animation.getAnimatedValue();
				// Layout params are re-read each frame, and views whose params carry no margins
				// are skipped without error.
				if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
							view.getLayoutParams();
					marginLayoutParams.setMargins((int) t, marginLayoutParams.topMargin,
							marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
					// The margins are changed in place on the existing params, which does not
					// itself schedule a layout pass, hence requestLayout.
					view.requestLayout();
				}
			}
		});
		valueAnimator.start();
	}

	public static void animateTextColor(final TextView textView, int from, int to) {
		// ArgbEvaluator blends channel by channel, so 0xFF000000 to 0xFFFFFFFF passes through
		// grays.
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
				from, to);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (int) animation.getAnimatedValue();
				textView.setTextColor(animatedValue);
			}
		});
		animator.start();

	}

	public static void animateTextSize(final TextView textView, float from, float to) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(150);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (float) animation.getAnimatedValue();
				// Values are applied as raw pixels, so from and to must be given in px, not sp.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, t);
			}
		});
		valueAnimator.start();
	}

	public static void animateTopMargin(final View view, int from, int to) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(150);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (float) animation.getAnimatedValue();
				if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
							view.getLayoutParams();
					marginLayoutParams.setMargins(marginLayoutParams.leftMargin, (int) t,
							marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
					view.requestLayout();
				}
			}
		});
		valueAnimator.start();
	}

	public static void animateBackgroundColor(final View view, int from, int to) {
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(),
				from, to);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (int) animation.getAnimatedValue();
				// On every frame, setBackgroundColor puts a plain color in place of any non-color
				// background drawable.
				view.setBackgroundColor(animatedValue);
			}
		});
		animator.start();

	}

	public static void animateWidth(final View view, final float from, final float to) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(150);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (float) animation.getAnimatedValue();
				// The view must already have layout params, since they are used without a null
				// check.
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Width is rounded, unlike the truncated margins, and setLayoutParams triggers the
				// relayout.
				layoutParams.width = Math.round(t);
				view.setLayoutParams(layoutParams);
			}
		});
		valueAnimator.start();

	}

}
