package com.ixvevel.np.shared.ui.webstory.base

import androidx.fragment.app.Fragment

/** The host of a web-story pager: how many stories it has, and the page of each. */
interface WebStoryCallbacks {
    fun getItemCount(): Int

    fun createPageFragment(i: Int): Fragment
}
