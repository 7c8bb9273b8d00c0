/*
 * Kotlin interfaces over the ViewPager and TabLayout listener contracts; every callback defaults
 * to doing nothing, so implementations override single events.
 */
package unnamed

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * A pager listener that needs only the events it overrides.
 */
interface PageSelectionListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}

/**
 * A tab listener that needs only the events it overrides.
 */
interface TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}
    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
