// Stand-in for the iamdevdroid utils library (not served): called members only.
package com.iamdevdroid.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class AppUtils {
    private AppUtils() {}

    /**
     * Applies a resource to every TextView under the view: a colour resource as the text colour,
     * a font resource as the typeface.
     */
    public static void deepChangeTextColor(Context context, View view, int resId) {
        if ("font".equals(context.getResources().getResourceTypeName(resId))) {
            applyDeep(view, ResourcesCompat.getFont(context, resId), 0, false);
        } else {
            applyDeep(view, null, ContextCompat.getColor(context, resId), true);
        }
    }

    private static void applyDeep(View view, android.graphics.Typeface typeface, int color, boolean isColor) {
        if (view instanceof TextView) {
            if (isColor) ((TextView) view).setTextColor(color);
            else ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) applyDeep(group.getChildAt(i), typeface, color, isColor);
        }
    }
}
