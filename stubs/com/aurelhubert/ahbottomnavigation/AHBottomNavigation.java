/*
 * Stand-in for AHBottomNavigation (not served here): a row of icon tabs; the current one takes
 * the accent colour, the others the inactive colour, and a tap selects a tab and tells the
 * listener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {
    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    public interface OnNavigationPositionListener {
        void onPositionChange(int y);
    }

    private final List<ImageView> tabs = new ArrayList<>();
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF747474;
    private int current = 0;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows only the icon, with the title as content description, where the real bar also draws
     * the title text; the item colour is never used.
     */
    public void addItem(AHBottomNavigationItem item) {
        ImageView tab = new ImageView(getContext());
        tab.setImageResource(item.drawableRes);
        tab.setContentDescription(getContext().getString(item.titleRes));
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(tab, new LayoutParams(0, size, 1f));
        final int position = tabs.size();
        tab.setOnClickListener(v -> {
            boolean wasSelected = position == current;
            setCurrentItem(position);
            if (listener != null) listener.onTabSelected(position, wasSelected);
        });
        tabs.add(tab);
        tint();
    }

    /**
     * Never calls the tab listener, unlike the real setCurrentItem(int), which does.
     */
    public void setCurrentItem(int position) {
        current = position;
        tint();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        tint();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        tint();
    }

    /**
     * Ignored here, as are the translucency, title-state, coloured and position-listener setters;
     * the real bar applies each.
     */
    public void setForceTint(boolean force) {
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    public void setTitleState(TitleState state) {
    }

    public void setColored(boolean colored) {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnNavigationPositionListener(OnNavigationPositionListener listener) {
    }

    private void tint() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setImageTintList(ColorStateList.valueOf(i == current ? accentColor : inactiveColor));
        }
    }
}
