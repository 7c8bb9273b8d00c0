// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served): called members only.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A plain indeterminate progress bar; the indicator name is kept, not drawn. */
public class AVLoadingIndicatorView extends ProgressBar {
    private String indicator;

    public AVLoadingIndicatorView(Context context) { super(context); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setIndicator(String indicator) { this.indicator = indicator; }
}
