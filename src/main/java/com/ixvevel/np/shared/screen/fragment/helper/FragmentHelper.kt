package com.ixvevel.np.shared.screen.fragment.helper

import androidx.fragment.app.Fragment

/** Screens shown over a screen, inside it. */
object FragmentHelper {
    /** True while a screen opened inside the fragment lies over it (its back stack is not empty). */
    @JvmStatic
    fun hasActiveOverlay(fragment: Fragment): Boolean =
        fragment.isAdded && fragment.childFragmentManager.backStackEntryCount > 0
}
