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

    /** Turns each text into a link that runs its span. */
    public static void makeLinks(TextView textView, String[] links, android.text.style.ClickableSpan[] spans) {
        android.text.SpannableString text = new android.text.SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            int start = text.toString().indexOf(links[i]);
            if (start >= 0) {
                text.setSpan(spans[i], start, start + links[i].length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }

    /** Whether a service of this app with that class is running. */
    @SuppressWarnings("deprecation")
    /** Sets the font resource on every item title of a navigation drawer's menu. */
    public static void applyFontFaceToNavigationViewMenuItem(com.google.android.material.navigation.NavigationView view, int fontRes) {
        android.graphics.Typeface font = androidx.core.content.res.ResourcesCompat.getFont(view.getContext(), fontRes);
        android.view.Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            android.text.SpannableString title = new android.text.SpannableString(item.getTitle());
            title.setSpan(new android.text.style.TypefaceSpan(font), 0, title.length(), 0);
            item.setTitle(title);
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName, android.content.pm.PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The bitmap's opaque parts coloured with a top-to-bottom gradient of the colours. */
    public static android.graphics.Bitmap addGradient(android.graphics.Bitmap source, int[] colors) {
        int width = source.getWidth();
        int height = source.getHeight();
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height, colors, null, android.graphics.Shader.TileMode.CLAMP));
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);
        return result;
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
