package unnamed;

import android.view.animation.Interpolator;

public class TimedIntTransition implements AnimationUpdater {
    public int startValue;
    public int endValue;
    public float valueRange;
    public long startTime;
    public long endTime;
    public float duration;
    public Interpolator interpolator;

    @Override
    public void apply(AnimationFrame frame, long time) {
        if (time < startTime) {
            frame.value = startValue;
        }
        else if (time > endTime) {
            frame.value = endValue;
        }
        else {
            // Progress is 0 at startTime and 1 at endTime. Times outside that range return the end
            // values directly, so the interpolator only sees progress within 0..1.
            float progress = (time - startTime) * 1f / duration;
            float ratio = interpolator.getInterpolation(progress);
            // Truncates toward zero. Example: 10 to 20 with ratio 0.55 gives 15.5, stored as 15.
            frame.value = (int)(startValue + (valueRange * ratio));
        }
    }

    public TimedIntTransition(int startValue, int endValue, long startTime, long endTime, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.valueRange = endValue - startValue;
        this.interpolator = interpolator;
    }
}
