package com.garlevan.callrecorder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garlevan.callrecorder.R

/**
 * A [FrameLayout] which has rounded corners.
 */
class RoundedFrameLayout : FrameLayout {
    /**
     * The radius that will be used for rounded corners. Defaults to 12.
     */
    var cornerRadius = 12f

    private lateinit var path: Path
    private lateinit var rect: RectF

    /**
     * Class constructor from layout.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs, 0) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Read custom attributes if they exist.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout)
            try {
                // When attrs is non-null but the attribute is not set, this yields 0, so the
                // default of 12 applies only when attrs is null.
                this.cornerRadius = array.getDimension(0, 0f)
            } finally {
                array.recycle()
            }
        }
        this.path = Path()
        this.rect = RectF()
        // Make sure that [onDraw] is going to be called.
        this.setWillNotDraw(false)
    }

    /**
     * Each child is drawn inside its own save/restore, so the rounded clip never carries over to
     * later drawing on the same canvas.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val checkpoint = canvas.save()
        canvas.clipPath(path)
        val result = super.drawChild(canvas, child, drawingTime)
        canvas.restoreToCount(checkpoint)
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // cornerRadius is read only here, so changing it takes effect on the next size change.
        path.reset()
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW)
        path.close()
    }
}
