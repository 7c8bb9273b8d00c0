// Stand-in for aakira's ExpandableRelativeLayout (not served): a RelativeLayout that shows or
// hides its content, animating its height, and tells its listener when it starts to.
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout implements ExpandableLayout {
    private static final long DURATION = 300;

    private ExpandableLayoutListener listener;
    private boolean expanded = true;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        if (expanded) collapse();
        else expand();
    }

    @Override
    public void expand() {
        expanded = true;
        if (listener != null) listener.onPreOpen();
        setVisibility(View.VISIBLE);
        measure(MeasureSpec.makeMeasureSpec(((View) getParent()).getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        animateHeight(0, getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void collapse() {
        expanded = false;
        if (listener != null) listener.onPreClose();
        animateHeight(getHeight(), 0, 0);
    }

    private void animateHeight(int from, int to, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            getLayoutParams().height = (int) a.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                getLayoutParams().height = endHeight;
                if (!expanded) setVisibility(View.GONE);
                requestLayout();
            }
        });
        animator.start();
    }
}
