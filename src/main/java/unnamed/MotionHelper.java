package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Helper that pushes a progress value to views. Every listener and overlay hook does nothing here,
 * so subclasses override what they need.
 */
public class MotionHelper extends ConstraintHelper implements TransitionLayout.TransitionListener {
    public View[] referencedViews;
    public boolean applyVisibility;
    public boolean applyElevation;
    public float progress;

    protected MotionHelper() {
        super(null);
    }

    @Override
    public void onTransitionChange(TransitionLayout motionLayout, int i, int n, float f) {
    }

    @Override
    public void onTransitionCompleted(TransitionLayout motionLayout, int n) {
    }

    @Override
    public void onTransitionStarted(TransitionLayout motionLayout, int n, int n2) {
    }

    public void drawOverlay(Canvas canvas) {
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Unset attributes keep their current field values, because those are passed as the defaults.
     */
    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attributeSet, Styleable.motionHelper);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                if (index == Styleable.motionHelperApplyVisibility) {
                    this.applyVisibility = obtainStyledAttributes.getBoolean(index, this.applyVisibility);
                    continue;
                }
                if (index != Styleable.motionHelperApplyElevation) {
                    continue;
                }
                this.applyElevation = obtainStyledAttributes.getBoolean(index, this.applyElevation);
            }
            // Recycling returns the shared TypedArray. It must come after the last read.
            obtainStyledAttributes.recycle();
        }
    }

    public boolean isApplyElevation() {
        return this.applyElevation;
    }

    public boolean isApplyVisibility() {
        return this.applyVisibility;
    }

    public boolean isMotionEnabled() {
        return false;
    }

    /**
     * With referenced views, only those get the progress, re-fetched from a parent that must be a
     * ConstraintLayout. Without them, every sibling except other MotionHelpers gets it.
     */
    public void setProgress(float f) {
        this.progress = f;
        int count = super.mCount;
        int i = 0;
        if (count > 0) {
            this.referencedViews = this.getViews((ConstraintLayout)this.getParent());
            while (i < super.mCount) {
                this.applyToView(this.referencedViews[i], f);
                ++i;
            }
        }
        else {
            ViewGroup viewGroup = (ViewGroup)this.getParent();
            int childCount = viewGroup.getChildCount();
            while (i < childCount) {
                View child = viewGroup.getChildAt(i);
                if (!(child instanceof MotionHelper)) {
                    this.applyToView(child, f);
                }
                ++i;
            }
        }
    }

    /**
     * Hook for subclasses. It does nothing here.
     */
    public void applyToView(View view, float f) {
    }
}
