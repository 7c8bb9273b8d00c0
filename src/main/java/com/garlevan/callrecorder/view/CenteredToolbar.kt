/*
 * Replaces Toolbar's built-in title with its own TextView, centered across the full toolbar width.
 * It takes the title's text appearance from the titleTextAppearance theme attribute when it is
 * built.
 */
package com.garlevan.callrecorder.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.garlevan.callrecorder.R

class CenteredToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                         defStyleAttr: Int = R.attr.toolbarStyle) : Toolbar(context, attrs, defStyleAttr) {
    private val titleView: TextView = TextView(context)
    private val titleLayoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs, intArrayOf(R.attr.titleTextAppearance), defStyleAttr, 0)
        try {
            val textAppearance: Int = typedArray.getResourceId(0, 0)
            // getResourceId returns the default 0 when the attribute is absent, so the TextView
            // keeps its default appearance.
            if (textAppearance > 0) {
                titleView.setTextAppearance(context, textAppearance)
            }
        } finally {
            // Done in finally, so the TypedArray is released even if applying the appearance
            // throws.
            typedArray.recycle()
        }

        addView(titleView, titleLayoutParams)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs after super so that both widths are final. For example, a 1080 px toolbar and a 300
        // px title give x = 390, whatever icons or menu sit beside it.
        titleView.x = ((width - titleView.width) / 2).toFloat()
    }

    /**
     * Does not call super, so Toolbar's own title stays unset and only the centered view shows
     * text.
     */
    override fun setTitle(title: CharSequence) {
        titleView.text = title
    }
}
