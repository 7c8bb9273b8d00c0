/* Stand-in for AHBottomNavigation (not served here): one tab of the bottom bar. */
package com.aurelhubert.ahbottomnavigation;

public final class AHBottomNavigationItem {
    final int titleRes;
    final int drawableRes;
    final int colorRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}
