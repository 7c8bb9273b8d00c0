/*
 * Feeds the main screen's pager from two parallel lists, fragments and titles, which addFragment
 * keeps at equal length so that one position indexes both. With this behaviour only the visible
 * tab is resumed, and the others stay started.
 */
package com.garlevan.callrecorder.ui.activities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The main screen's tabs: each fragment with its title, in the order added. */
class ViewPagerAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments += fragment
        titles += title
    }

    /** The pager keeps every added fragment already (offscreen limit = all tabs). */
    fun setFragmentsRetained(retained: Boolean) {}

    /**
     * A position past the last added tab throws.
     */
    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
