package com.ixvevel.np.shared.screen.fragment.helper

import androidx.fragment.app.Fragment

/** Overlay screens opened over a screen. */
object FragmentHelper {
    /** Whether an overlay screen is open over the fragment's screen. */
    @JvmStatic
    fun hasActiveOverlay(fragment: Fragment): Boolean =
        (fragment.activity?.supportFragmentManager?.backStackEntryCount ?: 0) > 0
}
