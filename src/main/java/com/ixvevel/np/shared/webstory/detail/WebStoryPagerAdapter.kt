/*
 * Supplies the story pager. The page count and each page fragment come from the host through
 * WebStoryCallbacks, and pages live in the host's child fragment manager.
 */
package com.ixvevel.np.shared.webstory.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ixvevel.np.shared.ui.webstory.base.WebStoryCallbacks

// Only the current page fragment is resumed.
class WebStoryPagerAdapter(fragment: WebStoryDetailFragment) : FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragment: WebStoryCallbacks

    init {
        this.fragment = fragment
    }

    /**
     * Read again on notifyDataSetChanged, so appended stories show up as new pages.
     */
    override fun getCount(): Int {
        return fragment.getItemCount()
    }

    override fun getItem(i: Int): Fragment {
        return fragment.createPageFragment(i)
    }
}
